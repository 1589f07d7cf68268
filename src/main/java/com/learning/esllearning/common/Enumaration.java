/*
 * Groups two enums: the outcomes of a data migration and the player's repeat modes.
 */
package com.learning.esllearning.common;

public class Enumaration {
    public enum MigradeDataStatus {
        DONE,
        DONEBEFORE,
        ERROR
    }

    public enum RepreatType {
        None,
        RepeatOne,
        RepeatAll
    }
}
