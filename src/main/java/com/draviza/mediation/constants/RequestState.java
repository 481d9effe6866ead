/*
 * Load states of an adapter's ad; DraviZa's load callbacks set Completed or Failed.
 */
package com.draviza.mediation.constants;

public enum RequestState
{
    Idle,
    Requested,
    Completed,
    Failed;
}
