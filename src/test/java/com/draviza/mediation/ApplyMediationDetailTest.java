/*
 * Applies the setup file directly, without the network or the background queue. It then checks
 * what applyMediationDetail writes: the app key into AdKeys, the placeholder data set of DraviZa,
 * and the banner config of each scene.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviza.StandInTest;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.models.AdKeys;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.models.PlaceholderDataSet;
import com.draviza.mediation.sync.MediationManager;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;

public class ApplyMediationDetailTest extends StandInTest
{
    @Test
    public void appliesScenesAndThisPlatformsKeys() throws Exception
    {
        // Parsed with Gson into the same type that MediationRequest uses.
        AppMediationDetail detail = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(SETUP))), AppMediationDetail.class);
        DraviZa draviZa = DraviZa.Instance();
        MediationManager.getInstance().applyMediationDetail(detail, draviZa);

        assertEquals("android-app-key", AdKeys.dravizaAppKey);
        // Only the DraviZa app key is expected from this file; admobAppID stays null.
        assertNull(AdKeys.admobAppID);
        PlaceholderDataSet dataSet = draviZa.getPlaceholderDataSet();
        // Default must be the only placeholder marked for DraviZa-only static interstitials.
        assertEquals(Collections.singleton(PlaceholderName.Default), dataSet.draviZaOnlyStaticInterstitial);
        // Default and MainMenu map to different indices, 2 and 0.
        assertEquals(2, dataSet.defaultPlaceholderIndex);
        assertEquals(Integer.valueOf(0), dataSet.placeholderIndices.get(PlaceholderName.MainMenu));
        // Scene 0 has no banner networks and a disabled banner, while scene 1's banner is enabled.
        assertNull(draviZa.scenesArray[0].bannerConfig.networks);
        assertFalse(draviZa.scenesArray[0].bannerConfig.enabled);
        assertTrue(draviZa.scenesArray[1].bannerConfig.enabled);
    }
}
