package com.tutk.IOTC;

/**
 * Marks a screen that takes part in the device session. The replies themselves arrive through
 * BridgeService's callbacks, so the interface declares no methods.
 */
public interface IRegisterIOTCListener {
}
