// Stand-in for HMS Core's task listener: called with a failed task's exception.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
