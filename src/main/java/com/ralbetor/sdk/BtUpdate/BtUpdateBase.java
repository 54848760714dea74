/*
 * Empty abstract base type with no fields or methods, so it has no state or behaviour of its own.
 */
package com.ralbetor.sdk.BtUpdate;

public abstract class BtUpdateBase {
}
