/*
 * Lists the four run states an ad unit can be in.
 */
package ads.core.base;

public enum AdsState
{
    NOT_RUNNING, RUNNING, PAUSED, STOPPED
}
