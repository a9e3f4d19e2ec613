package com.bun.supplier;

/**
 * Stand-in for the MSA OAID supplier (see MdidSdkHelper).
 */
public interface IdSupplier {

    String getOAID();
}
