/* Part of the Fast Android Networking stand-in (see AndroidNetworking). */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
