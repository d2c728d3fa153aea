// Stand-in for Google's datatransport Priority: the event priorities the transport scheduler orders by.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
