package com.statistic2345;

/**
 * Stand-in for the statistics SDK's client type, which no registry serves: an event sink.
 */
public interface IWlbClient {
    void onEvent(String event);
}
