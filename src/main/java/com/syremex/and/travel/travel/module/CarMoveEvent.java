package com.syremex.and.travel.travel.module;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted on EventBus when the driver's car has a new point to move to.
 */
@Data
@AllArgsConstructor
public class CarMoveEvent {
    private String name;
}
