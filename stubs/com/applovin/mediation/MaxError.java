// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad is ever loaded or shown.
package com.applovin.mediation;

/**
 * No methods here; the SDK's MaxError gives a code and message.
 */
public interface MaxError {
}
