/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenvevia.powerbank;

public final class EmptyStub {
}
