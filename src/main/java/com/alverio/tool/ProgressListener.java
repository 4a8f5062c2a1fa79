/*
 * Reports progress out of total, with done set once the work completes.
 */
package com.alverio.tool;

public interface ProgressListener
{
    void onProgress(long progress, long total, boolean done);
}
