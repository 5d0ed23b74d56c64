// Stand-in for the HMS OnCompleteListener (com.huawei.hmf.tasks).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
