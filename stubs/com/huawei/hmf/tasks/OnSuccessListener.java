// Stand-in for HMS Core's task listener: called with a finished task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
