/*
 * Publishes each panorama file listed in the flash parameters on its own thread, one after
 * another, and reports every step to a BatchListenerable by row index. Each task loads the
 * panorama, attaches the shared ceiling and floor images read once at start, points the
 * FlashPublisher at a file in the destination folder, and publishes. While publishing, a
 * PublishProgressListener maps the publisher's progress onto the row. The listener's type argument
 * says what the message carries: type 0 is a running flag, type 2 a status text, type 3 a progress
 * number or result text, and type 4 a TaskInfoBean with the result code. Cancelling sets a flag
 * that run polls between steps.
 */
package com.ixnelix.panorama2flash.publisher;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.panorama.PWPanorama;
import com.ixnelix.panorama2flash.panorama.PanoramaLoader;
import com.ixnelix.panorama2flash.panorama.PanoramaSorter;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.TaskInfoBean;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Publishes all panorama files of the flash parameters one by one
 * and reports the progress of each task to the batch listener.
 */
public class BatchOp extends Thread
{
  /**
   * Result codes kept in result and passed to the listener inside TaskInfoBean.
   */
  public static final int SUCCESSFUL = 0;
  public static final int LOAD_FAILED = 1;
  public static final int IMPORT_FAILED = 2;
  public static final int OUTPUT_FAILED = 3;
  public static final int READ_RESOURCE_FAILED = 4;
  public static final int UNSUCCESSFUL = 5;

  private int result = 0;
  private File[] fileArray;
  private String fileName;
  private File publishPath;
  private BatchListenerable batchListener;
  private PublishProgressListener publishListener;
  /**
   * Read when the object is built, so the file list is fixed by the constructor and later changes
   * to Settings are not seen.
   */
  private FlashParameters flashParams = Settings.getFlashParameters();
  private FlashPublisher flashPublisher = new FlashPublisher();
  private PWPanorama pwPano;
  private PanoramaLoader pLoader;

  private BufferedImage ceilingImage = null;
  private BufferedImage floorImage = null;

  public BatchOp(BatchListenerable listener)
  {
    batchListener = listener;
    fileArray = flashParams.getPanoFiles();
    // Runs below normal priority: MIN_PRIORITY + 3 is 4 against the standard norm of 5.
    this.setPriority(Thread.MIN_PRIORITY + 3);
  }

  public FlashPublisher getFlashPublisher()
  {
    return flashPublisher;
  }

  /**
   * Forwards the progress of a single publish task to the batch listener.
   */
  class PublishProgressListener implements ProgressListener
  {
    private int taskIndex;
    public PublishProgressListener(int taskIndex)
    {
      this.taskIndex = taskIndex;
    }

    public void progressChanged(int value, String msg, int taskIndex)
    {
      // Maps the publisher's 0 to 100 onto 10 to 100 for this row, for example 50 becomes 45 + 10
      // = 55. It ignores the message and the passed index and uses the row it was built for.
      batchListener.progressChanged((int)(value * 0.9) + 10, this.taskIndex, 3);
    }

    public void setBaseProgress(int value)
    {

    }

    public void setFinished()
    {

    }

    public void setCancelled()
    {

    }

  }

  /**
   * A failure to read the ceiling or floor image leaves that image null, and every task then goes
   * on without it. The result code is set again by each task.
   */
  public void run()
  {
    try
    {
      int fileNumber = fileArray.length; // total number of files to be converted
      File ceilingFile = Settings.getCeilingFile();
      File floorFile = Settings.getFloorFile();
      int ceilingSize = Settings.getCeilingAngle();
      int floorSize = Settings.getFloorAngle();

      if (ceilingFile != null && ceilingFile.exists())
      {
        try
        {
          ceilingImage = PanoramaSorter.readImage(ceilingFile);
        }
        catch (Exception e)
        {
          System.out.println("read ceiling failed");
          e.printStackTrace();
          result = UNSUCCESSFUL;
          ceilingImage = null;
        }
      }

      if (floorFile != null && floorFile.exists())
      {
        try
        {
          floorImage = PanoramaSorter.readImage(floorFile);
        }
        catch (Exception e)
        {
          System.out.println("read  floor failed");
          e.printStackTrace();
          result = UNSUCCESSFUL;
          floorImage = null;
        }

      }

      for (int i = 0; i < fileNumber; i++)
      { // convert file one by one
        // Only the first 100 files are processed, and rows at index 100 or above get no listener
        // calls at all.
        if (i < 100)
        {
          // If cancellation is already set when a row comes up, that row and every row after it
          // are reported as cancelled and finished.
          if (!interrupted)
          {
            publishListener = new PublishProgressListener(i);
            batchListener.progressChanged(true, i, 0);

            batchListener.progressChanged(
              MultiLanguage.getString("publishPanel.table.status.processing"),
              i, 2);

            // A null entry records LOAD_FAILED and falls through to the loader check below.
            if (fileArray[i] != null)
            {
              fileName = Utility.getFileName(fileArray[i]);
              batchListener.progressChanged(1, i, 3);
              if (interrupted)
              {
                batchListener.progressChanged(
                  MultiLanguage.getString("publishPanel.table.result.canceled"), i,
                  3);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
            }
            else
            {
              result = BatchOp.LOAD_FAILED;
            }

            pLoader = new PanoramaLoader(fileArray[i]);
            batchListener.progressChanged(2, i, 3);
            // A missing panorama file or panorama fails this row, and the batch goes on.
            if (pLoader == null || pLoader.getPanoFile() == null || pLoader.getPWPano() == null)
            {
              result = IMPORT_FAILED;
              System.out.println("error 0701002:require resource image");
              batchListener.progressChanged(false, i, 0);
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.status.finished"), i, 2);
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.result.failed"), i, 3);
              batchListener.progressChanged(new TaskInfoBean(result), i, 4);
              continue;
            }
            pwPano = pLoader.getPWPano();
            batchListener.progressChanged(3, i, 3);
            if (interrupted)
            {
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.result.canceled"), i,
                3);
              setLeftTaskCanceled(i, fileNumber);
              return;
            }

            // Without a readable ceiling image the panorama's ceiling is set to null, so no
            // ceiling is published.
            if (ceilingImage != null && pwPano != null)
            {
              pwPano.setCeilingImage(ceilingImage);
              pwPano.setCeilingAngle(ceilingSize);
              batchListener.progressChanged(5, i, 3);
              if (interrupted)
              {
                batchListener.progressChanged(
                  MultiLanguage.getString(
                    "publishPanel.table.result.canceled"), i,
                  3);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
            }
            else
            {
              pwPano.setCeilingImage(null);
            }

            if (floorImage != null)
            {
              pwPano.setFloorImage(floorImage);
              pwPano.setFloorAngle(floorSize);
              batchListener.progressChanged(7, i, 3);
              if (interrupted)
              {
                batchListener.progressChanged(
                  MultiLanguage.getString(
                    "publishPanel.table.result.canceled"), i,
                  3);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
            }
            else
            {
              pwPano.setFloorImage(null);
            }

            if (flashPublisher != null)
            {
              flashPublisher.setProgressListener(publishListener);
              flashPublisher.setPanorama(pwPano);
              // The output goes into the folder from Settings.getDestinationFold(2), under the
              // same file name as the input.
              publishPath = new File(Settings.getDestinationFold(2), fileName);
              flashPublisher.setPublishPath(publishPath);
              flashPublisher.setFileName(fileName);
              batchListener.progressChanged(7, i, 3);
              if (interrupted)
              {
                batchListener.progressChanged(
                  MultiLanguage.getString(
                    "publishPanel.table.result.canceled"), i,
                  3);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
            }
            else
            {
              System.out.println(
                "FlashPublisher is not initial,or user canceled publish process");
            }
            try
            {
              // Steps 1, 2, 3, 5, 7 and 10 are coarse milestones for the row, and from 10 up the
              // publisher's own progress takes over through the listener.
              batchListener.progressChanged(10, i, 3);
              if (interrupted)
              {
                batchListener.progressChanged(
                  MultiLanguage.getString(
                    "publishPanel.table.result.canceled"), i,
                  3);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
              // Returns false on an output failure. The publisher's own interruption is checked
              // afterwards, so a cancel during publish reports this row and the rest as cancelled.
              boolean isSuc = flashPublisher.publish();
              if (flashPublisher.isInterrupted())
              {
                batchListener.progressChanged(
                  MultiLanguage.getString(
                    "publishPanel.table.result.canceled"), i,
                  3);
                batchListener.progressChanged(
                  MultiLanguage.getString("publishPanel.table.status.finished"), i,
                  2);
                setLeftTaskCanceled(i, fileNumber);
                return;
              }
              if (!isSuc) //output failed
              {
                result = BatchOp.OUTPUT_FAILED;
              }
              else
              {
                result = BatchOp.SUCCESSFUL;
                batchListener.progressChanged(100, i, 3);
              }
            }
            catch (OutOfMemoryError er)
            {
              result = UNSUCCESSFUL;
              er.printStackTrace();
            }
            catch (IOException io)
            {
              result = OUTPUT_FAILED;
              io.printStackTrace();
            }

            catch (Exception e)
            {
              // Exception messages are mapped to result codes, and any other message counts as
              // UNSUCCESSFUL.
              if ("#0001002".equals(e.getMessage()))
              {
                result = IMPORT_FAILED;
              }
              else if ("#0002005".equals(e.getMessage()))
              {
                result = READ_RESOURCE_FAILED;
              }
              else if ("#0001001".equals(e.getMessage()))
              {
                result = LOAD_FAILED;
              }
              else
              {
                result = UNSUCCESSFUL;
              }
            }
            finally
            {
              // Runs whether publish succeeded or threw, dropping the loader and asking for a
              // collection before the next, possibly large, panorama.
              pLoader = null;
              PWToolkit.gc();
            }

            // Every failure code gets the same four reports: running false, status finished,
            // result failed, and a TaskInfoBean carrying the specific code.
            if (result == UNSUCCESSFUL ||
                result == IMPORT_FAILED ||
                result == OUTPUT_FAILED ||
                result == READ_RESOURCE_FAILED ||
                result == LOAD_FAILED)
            {
              batchListener.progressChanged(false, i, 0);
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.status.finished"), i,
                2);
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.result.failed"), i,
                3);
              batchListener.progressChanged(new TaskInfoBean(result), i,
                                            4);
            }
            if (result == SUCCESSFUL)
            {
              batchListener.progressChanged(false, i, 0);
              batchListener.progressChanged(
                MultiLanguage.getString("publishPanel.table.status.finished"), i,
                2);
              batchListener.progressChanged(
                MultiLanguage.getString(
                  "publishPanel.table.result.successful"), i,
                3);
              batchListener.progressChanged(new TaskInfoBean(result), i,
                                            4);
            }
          }
          else
          {
            setLeftTaskCanceled(i, fileNumber);
          }
        }
      }
    }
    catch (OutOfMemoryError er)
    {
      // An out-of-memory error outside the publish step ends the whole batch, and rows not yet
      // reached get no final status.
      er.printStackTrace();
    }

    finally
    {
      PWToolkit.gc();
    }
  }

  /**
   * Marks row index and every later row up to fileNumber - 1 as cancelled and finished, including
   * the row in progress.
   */
  private void setLeftTaskCanceled(int index, int fileNumber)
  {
    for (int i = index; i < fileNumber; i++)
    {
      batchListener.progressChanged(
          MultiLanguage.getString("publishPanel.table.result.canceled"), i,
          3);
      batchListener.progressChanged(
        MultiLanguage.getString("publishPanel.table.status.finished"), i,
        2);
    }
  }

  /**
   * Volatile because interrupt is called from another thread while run reads the flag.
   */
  private volatile boolean interrupted = false;

  /**
   * Overrides Thread.interrupt and only sets the flag, so the thread's interrupt status is not set
   * and a blocking call is not woken. The flag takes effect at run's next check.
   */
  public void interrupt()
  {
    this.interrupted = true;
  }
}
