/*
 * Callback receiving an Enumaration.MigradeDataStatus value when the operation it listens for
 * completes.
 */
package com.learning.esllearning.interfaces;

import com.learning.esllearning.common.Enumaration;

public interface onMigradeDataComplete {
    void onMigradeDataComplete(Enumaration.MigradeDataStatus migradeDataStatus);
}
