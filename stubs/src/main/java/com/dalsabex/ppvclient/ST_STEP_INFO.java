/*
 * STAND-IN: one step of a PPV connection, as PPVGetStepInfo lists them.
 */
package com.dalsabex.ppvclient;

public class ST_STEP_INFO {
}
