// Stand-in for the maker's ad library: the callback that the native-ad stand-in (f) calls.
package com.bsoft.core;

public interface n {
    void a();
}
