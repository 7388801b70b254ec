// Stand-in for the maker's ad library (an ad controller type that the app only declares).
package com.bsoft.core;

public class j {
}
