/*
 * Mutable holder for one task's index, name, number, output path and error file; setters store
 * values without checks and getters return them as stored.
 */
package com.ixnelix.panorama2flash.properties;

import java.io.File;

/**
 * Class for storing task info, such as task's name, etc.
 */
public class TaskInfoBean
{
    private int taskIndex;
    private String taskName;
    private int infoNo;
    private File outputPath;
    private File errFile;


    /**
     * Leaves taskIndex and infoNo at 0 and the name and both files null until set.
     */
    public TaskInfoBean()
    {
    }

    /**
     * Sets only infoNo; the other fields keep the same defaults as the no-argument constructor.
     */
    public TaskInfoBean(int infoNo)
    {
        this.infoNo = infoNo;
    }

    public int getInfoNo()
    {
        return infoNo;
    }

    public File getOutputPath()
    {
        return outputPath;
    }

    public int getTaskIndex()
    {
        return taskIndex;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public File getErrFile()
    {
        return errFile;
    }

    public void setInfoNo(int inf)
    {
        this.infoNo = inf;
    }

    public void setOutputPath(File outputPath)
    {
        this.outputPath = outputPath;
    }

    public void setTaskIndex(int taskIndex)
    {
        this.taskIndex = taskIndex;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public void setErrFile(File file)
    {
        this.errFile = file;
    }

}
