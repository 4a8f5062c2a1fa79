package com.alverio.livecontrol.model;

/**
 * A task handed to a thread pool; subclasses supply run().
 */
public abstract class BaseRunable implements Runnable {
}
