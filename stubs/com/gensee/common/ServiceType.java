// Stand-in for the Gensee SDK's service types (webcast, training, meeting).
package com.gensee.common;

public enum ServiceType {
	ST_CASTLINE, ST_ONCAST, ST_MEETCAST
}
