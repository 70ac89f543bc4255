package org.ixratia.crosspromo.ads;

/**
 * The interface with only one method
 * to obtain output events from Ad Controller device
 *
 */
public interface EventListener {

    /**
     * Called to notify about AdController possible states
     *
     * @param event The state of the AdController
     */
    void onEvent(Enum event);

}
