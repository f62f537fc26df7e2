package com.ixnelix.panorama2flash.properties;

import java.io.Serializable;

/**
 * Base class of managers like FlashParameters, VRParameters, etc.
 */
public abstract class PropertyManager implements Serializable
{
    /**
     * Each subclass returns the name that identifies its manager.
     */
    public abstract String getManagerName();
}
