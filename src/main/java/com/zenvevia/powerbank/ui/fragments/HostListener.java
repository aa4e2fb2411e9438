/*
 * Implemented by the hosting activity; ImageFragment calls setPanelVisible(true) when leaving.
 */
package com.zenvevia.powerbank.ui.fragments;

public interface HostListener
{
    void setPanelVisible(Boolean slide);
}
