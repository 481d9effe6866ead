/*
 * Pairs a pending flag with the placeholder it refers to.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.PlaceholderName;

public class PendingNetworkRequest
{
    public boolean isPending;
    public PlaceholderName placeholderName;
}
