package com.solvazo.common.base;

/**
 * Marker of a screen's model.
 */
public interface BaseModel {
}
