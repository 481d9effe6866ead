package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which scene serves each placeholder, and the placeholders whose only network of a format is the
 * in-house one.
 */
public class PlaceholderDataSet
{
    /**
     * Values are indices into DraviZa.scenesArray.
     */
    public Map<PlaceholderName, Integer> placeholderIndices = new HashMap<>();
    /**
     * -1 means no Default scene; placeholders without a scene then show nothing.
     */
    public int defaultPlaceholderIndex = -1;
    public Set<PlaceholderName> draviZaOnlyInterstitial = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyStaticInterstitial = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyRewarded = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyNative = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyBanner = new HashSet<>();
    public Set<PlaceholderName> draviZaIcon = new HashSet<>();
}
