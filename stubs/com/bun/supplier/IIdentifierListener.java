package com.bun.supplier;

/**
 * Stand-in for the MSA OAID listener (see MdidSdkHelper).
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
