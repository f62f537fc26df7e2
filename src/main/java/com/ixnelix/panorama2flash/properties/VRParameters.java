/*
 * Holds the viewer settings for a published panorama: JPEG quality, viewport size, field of view,
 * pan and tilt limits, full screen and auto-rotation. Pan min, initial and max and tilt min and
 * max are each kept in a two-element array, with slot 0 for VR11 and slot 1 for every other type.
 * Their getters and setters pick the slot from VRType when they are called, so VRType must be set
 * before these limits are read or written. Changing the type later switches to the other slot's
 * values and does not convert them.
 */
package com.ixnelix.panorama2flash.properties;

import java.awt.Dimension;
import java.io.Serializable;

public class VRParameters implements Serializable
{
  /**
   * VR11 selects slot 0 of the pan and tilt arrays, while VR21, VR61 or any other value selects
   * slot 1.
   */
  public static final int VR11 = 11;
  public static final int VR21 = 21;
  public static final int VR61 = 61;

  public int VRType = VR21;

  private boolean generateAutorunFile = false;
  private int quality = 80;
  private Dimension viewportSize = new Dimension(800, 600);

  /**
   * With the defaults, VR11 pans from -180 to 0 and starts at -90, while other types pan from -180
   * to 180 and start at 0.
   */
  private int[] panMin = { -180, -180 };
  private int[] panInitial =
  { -90, 0 };
  private int[] panMax =
  { 0, 180 };
  private int fovMin = 30;
  private int fovInitial = 75;
  private int fovMax = 150;
  /**
   * A single value shared by every VR type, unlike the tilt limits below.
   */
  private int tiltInitial = 0;
  private int[] tiltMin =
  { -90, -90 };
  private int[] tiltMax =
  { 90, 90 };

  boolean fullScreen = false;

  boolean autoRotation = true;
  /**
   * Read and written through getDirection and setDirection, and true by default.
   */
  boolean right = true;
  int speed = 20;

  public VRParameters()
  {
  }

  public void setVRType(int type)
  {
    VRType = type;
  }

  public int getVRType()
  {
    return VRType;
  }

  public int getFovInitial()
  {
    return fovInitial;
  }

  public int getFovMax()
  {
    return fovMax;
  }

  public int getFovMin()
  {
    return fovMin;
  }

  public boolean isGenerateAutorunFile()
  {
    return generateAutorunFile;
  }

  public int getPanInitial()
  {
    if (VRType == VR11)
      return panInitial[0];
    else
      return panInitial[1];
  }

  public int getPanMax()
  {
    if (VRType == VR11)
      return panMax[0];
    else
      return panMax[1];
  }

  public int getPanMin()
  {
    if (VRType == VR11)
      return panMin[0];
    else
      return panMin[1];
  }

  public int getQuality()
  {
    return quality;
  }

  public int getTiltInitial()
  {
    return tiltInitial;
  }

  public int getTiltMax()
  {
    if (VRType == VR11)
      return tiltMax[0];
    else
      return tiltMax[1];
  }

  public int getTiltMin()
  {
    if (VRType == VR11)
      return tiltMin[0];
    else
      return tiltMin[1];
  }

  /**
   * Returns the stored Dimension itself, so a caller that changes it changes these parameters.
   */
  public Dimension getViewportSize()
  {
    return viewportSize;
  }

  public void setFovInitial(int fovInitial)
  {
    this.fovInitial = fovInitial;
  }

  public void setFovMax(int fovMax)
  {
    this.fovMax = fovMax;
  }

  public void setFovMin(int fovMin)
  {
    this.fovMin = fovMin;
  }

  public void setGenerateAutorunFile(boolean generateAutorunFile)
  {
    this.generateAutorunFile = generateAutorunFile;
  }

  /**
   * Writes only the slot for the current VRType and leaves the other type's value as it was;
   * nothing checks it against the min and max.
   */
  public void setPanInitial(int panInitial)
  {
    if (VRType == VR11)
      this.panInitial[0] = panInitial;
    else
      this.panInitial[1] = panInitial;
  }

  public void setPanMax(int panMax)
  {
    if (VRType == VR11)
      this.panMax[0] = panMax;
    else
      this.panMax[1] = panMax;
  }

  public void setPanMin(int panMin)
  {
    if (VRType == VR11)
      this.panMin[0] = panMin;
    else
      this.panMin[1] = panMin;
  }

  public void setQuality(int quality)
  {
    this.quality = quality;
  }

  public void setTiltInitial(int tiltInitial)
  {
    this.tiltInitial = tiltInitial;
  }

  public void setTiltMax(int tiltMax)
  {
    if (VRType == VR11)
      this.tiltMax[0] = tiltMax;
    else
      this.tiltMax[1] = tiltMax;
  }

  public void setTiltMin(int tiltMin)
  {
    if (VRType == VR11)
      this.tiltMin[0] = tiltMin;
    else
      this.tiltMin[1] = tiltMin;
  }

  public void setViewportSize(Dimension viewportSize)
  {
    this.viewportSize = viewportSize;
  }

  public void setFullScreen(boolean fullScreen)
  {
    this.fullScreen = fullScreen;
  }

  public boolean isFullScreen()
  {
    return fullScreen;
  }

  public void setAutoRotation(boolean autoRotation)
  {
    this.autoRotation = autoRotation;
  }

  public boolean isAutoRotation()
  {
    return autoRotation;
  }

  public void setDirection(boolean right)
  {
    this.right = right;
  }

  public boolean getDirection()
  {
    return right;
  }

  public void setSpeed(int s)
  {
    speed = s;
  }

  public int getSpeed()
  {
    return speed;
  }
}
