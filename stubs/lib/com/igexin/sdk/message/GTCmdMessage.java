/* Stand-in for the Getui push SDK (com.igexin.sdk), written from the app's callers. */
package com.igexin.sdk.message;

/**
 * The result of a command sent to the push service. The stand-in sends none.
 */
public class GTCmdMessage {
}
