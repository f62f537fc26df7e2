/*
 * Publishes one panorama as a Flash viewer folder. publish picks or creates the target directory
 * and fills the config.xml, index.html and scene page templates from classpath resources. It then
 * copies the player files from ./resource, renders the panorama, writes a thumbnail and hands the
 * image to a cube or cylindrical image format that writes the .jpe scene file. The panorama,
 * target path and file name must be set, by the constructor or the setters, before publish.
 * Progress goes to an optional ProgressListener as rising percentages, and interrupt sets a
 * volatile flag that publish checks between steps.
 */
package com.ixnelix.panorama2flash.publisher;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.panorama.PWPanorama;
import com.ixnelix.panorama2flash.panorama.PanoramaLoader;
import com.ixnelix.panorama2flash.panorama.Stitcher;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.VRParameters;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.util.PWToolkit;
import com.ixnelix.panorama2flash.util.ToolkitGraphics;
import com.ixnelix.panorama2flash.util.Utility;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class FlashPublisher extends Publisher{
    public FlashPublisher() {
    }

    public FlashPublisher(PWPanorama panorama, File publishPath, String fileName) {
        this.panorama = panorama;
        this.publishPath = publishPath;
        this.fileName = fileName;
    }

    public void setPanorama(PWPanorama panorama) {
        this.panorama = panorama;
    }

    public void setPublishPath(File publishPath) {
        this.publishPath = publishPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Grows by one absolute path per publish call on this instance, and the whole list is handed
     * to Settings each time, so earlier targets stay recorded.
     */
    private Vector<String> publishName = new Vector<String>();

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * May run on another thread while publish works: publish polls the flag at fixed points, and
     * the stitcher, once publish has created it, is told too so a long conversion can stop.
     */
    public void interrupt() {
        cancel = true;
        if (stitcher != null) stitcher.interrupted();
    }

    public boolean isInterrupted(){
    	return cancel;
    }
    
    /**
     * Returns true when the scene is written and false when cancel is seen at a checkpoint;
     * failures are thrown as Exceptions whose message is a # error code. Steps run in order:
     * target folder, output names, config, pages, copied resources, final image, thumbnail, scene
     * image.
     */
    public boolean publish() throws OutOfMemoryError, IOException, Exception {
        stitcher = new Stitcher();

        FileFilter folderFilter = new FileFilter() {
        	public boolean accept(File file) {
        		return file.isDirectory();
        	}
        };
        
        try {
        	// Lists every sibling directory of the target; the prompt below is only reached when
        	// one of them equals the target. A missing parent gives null and is made below.
        	File[] existFiles = publishPath.getParentFile().listFiles(folderFilter);
			if (existFiles != null && existFiles.length > 0) {
				
				// 目标目录已存在时询问是否覆盖, 否则换用新的目录名
				boolean flag = true;
				int m=1;
				// Keeps the first name so each renamed attempt is built from it: "tour" becomes
				// "tour01", then "tour02", not "tour0102".
				File tempPath = publishPath;
				while(flag){
					for(int i=0;i<existFiles.length;i++){
						
						if (publishPath.equals(existFiles[i])) {
							System.out.println("same file exist.......");		
							int option = JOptionPane.showConfirmDialog(
									null, 
		                    		PWToolkit.wrapText("#0202002: "+MultiLanguage.getString("dialog.info.0202002")
		                    				.replace("${folder}", publishPath.getAbsolutePath()), Config.MESSAGE_WRAP_LENGTH), 
		                    		MultiLanguage.getString("title"), 
		                    		JOptionPane.YES_NO_OPTION);
							if (option == JOptionPane.YES_OPTION) {
								flag = false;
							} else if (option == JOptionPane.NO_OPTION) {
								flag = true;
								publishPath = new File(publishPath.getParentFile(),tempPath.getName()+"0"+m);
								m++;
								// Leaves the for loop so the while loop rescans the same sibling
								// list against the new name.
								break;
							}
						}else{
							flag = false;
						}
					}
				}
				
			} else {
				boolean b = publishPath.mkdirs();
				if(!b){
					System.out.println(publishPath.getAbsolutePath()+" is making failing!");
					throw new Exception("#0002004");
				}
			}
			
			// record publish name in system settings
			publishName.add(publishPath.getAbsolutePath());
			Settings.setPublishName(publishName);
			
			// All output names hang off the final publishPath, so they are built only after the
			// renaming above; the thumbnail and the toolbar images go into the _scene subfolder.
			thumbFile = new File(new File(publishPath, "_scene"), "_" + fileName + ".jpg");
			sceneFile = new File(publishPath, fileName + ".jpe");
			indexHtml = new File(publishPath, "index.html");
			sceneHtml = new File(publishPath, fileName + ".html");
			configFile = new File(publishPath, "config.xml");

			// Spherical and cubic are both written as "cube" in config.xml and every other type as
			// "cylindrical", so this must be set before createConfig.
			if (panorama.getType() == PWPanorama.TYPE_CUBIC || panorama.getType() == PWPanorama.TYPE_SPHERICAL) {
				panoramaType = PWPanorama.TYPE_CUBIC;
			} else {
				panoramaType = PWPanorama.TYPE_CYLINDRICAL;
			}
			// A load error recorded by PanoramaLoader stops publishing before any file is written.
			if (PanoramaLoader.getErrorString() != null) {
					throw new Exception("#0001001");
			}
			// The _scene folder must exist before the thumbnail is written and before the toolbar
			// files are copied into it below.
			if (!thumbFile.getParentFile().exists()) {
				boolean b = thumbFile.getParentFile().mkdirs();
				if(!b){
					System.out.println(thumbFile.getParentFile().getAbsolutePath()+"is making failing!");
					throw new Exception("#0002004");
				}
			} else {
				if(thumbFile.getParentFile().isFile()){
					System.out.println(thumbFile.getParentFile().getAbsolutePath()+"is not a folder!");
					throw new Exception("#0002004");
				}
			}
			
			// The viewport size comes from the VRParameters read when this object was built, while
			// the thumbnail keeps the panorama's aspect ratio.
			Dimension viewportSize = vrParam.getViewportSize();
			Dimension thumbSize = getThumbSize(new Dimension(panorama.getWidth(), panorama.getHeight()));
			
			// 生成配置文件
			updateProgress(1, "", 0);
			createConfig(configFile, flashParameters, sceneFile);
			
			// 生成索引文件
			updateProgress(3, "", 0);
			createIndexHtml(fileName, indexHtml, viewportSize, thumbSize);

			// 生成场景文件
			updateProgress(6, "", 0);
			createSceneHtml(fileName, sceneHtml, viewportSize);

			// 复制文件
			updateProgress(9, "", 0);
			// Resources are looked up under ./resource relative to the working directory, not on
			// the classpath; a missing one aborts with #0002005.
			File srcLogo = new File(	new StringBuilder(".").append(File.separator)
															.append("resource").append(File.separator)
															.append("getflashplayer.gif").toString());
			File destLogo = new File(publishPath, "getflashplayer.gif");
			if (srcLogo.isFile())
				Utility.copyFile(srcLogo, destLogo);
			else
				throw new Exception("#0002005");

			// 复制SWF
			updateProgress(11, "", 0);
			File srcSWF = new File(	new StringBuilder(".").append(File.separator)
															.append("resource").append(File.separator)
															.append("panorama2flash.swf").toString());
			File destSWF = new File(publishPath, "panorama2flash.swf");
			if (srcSWF.isFile())
				Utility.copyFile(srcSWF, destSWF);
			else
				throw new Exception("#0002005");
			
			// 复制swfobject.js
			updateProgress(14, "", 0);
			File srcJS = new File(	new StringBuilder(".").append(File.separator)
															.append("resource").append(File.separator)
															.append("swfobject.js").toString());
			File destJS = new File(publishPath, "swfobject.js");
			if (srcJS.isFile())
				Utility.copyFile(srcJS, destJS);
			else
				throw new Exception("#0002005");

			// 复制替代按钮目录
			updateProgress(18, "", 0);
			File dir = new File(		new StringBuilder(".").append(File.separator)
															.append("resource").append(File.separator)
															.append("viewtoolbar").toString());
			if (!dir.isDirectory())
				throw new Exception("#0002005");
			File destDir = new File(publishPath, "_scene");
			File[] btnFile = dir.listFiles();

			// Any entry in viewtoolbar that is not a plain file, such as a subfolder, aborts the
			// publish, while hidden files are skipped rather than copied.
			for (int i=0; i<btnFile.length; i++) {
				if (!btnFile[i].isFile())
					throw new Exception("#0002005");
				else {
					if(!btnFile[i].isHidden())
						Utility.copyFile(btnFile[i], new File(destDir, btnFile[i].getName()));
				}
			}

			// 创建全景图像
			updateProgress(23, "", 0);
			
			// A verify result of exactly 1 renders with false; any other result renders with true.
			int b = RegisterToolkit.verify();   		
			if (b == 1) {
				panoramicImage = panorama.getFinalImage(false);
			} else {
				panoramicImage = panorama.getFinalImage(true);
			}

			// update progress
			updateProgress(28, "", 0);
	        if (cancel) return false;
			// A null final image ends in #0001002 after the cancel check.
			if (panoramicImage != null) {
			// 创建缩略图	
			createAndOutputThumbImage(thumbFile, panoramicImage, thumbSize, cancel);
			// update progress
			updateProgress(35, "", 0);
			if (cancel) return false;

	        // 输出flash全景图像
	        FlashImageFormat format = null;
	        if (panorama.getType() == PWPanorama.TYPE_SPHERICAL) {
	        	// update progress
	        	updateProgress(40, "", 0);
				// Stitcher percentages are mapped into 40 to 98 of the overall bar, and the jump
				// to 100 is left for after the save.
				stitcher.addProgressListener(new ConvertingProgressListener(listener, 40, 0.58f));
	            // The target height comes from getConvertHeight, so a spherical image 1000 pixels
	            // high gives 637.
	            panoramicImage = stitcher.convertS2C(panoramicImage, getConvertHeight(panorama));
	            if (cancel) return false;
	            format = new CubeFlashImageFormat();
	    		format.saveImageData(panoramicImage, sceneFile, vrParam.getQuality());
	            // update progress
	            updateProgress(100, "", 0);
	            return true;
	        }else if (panorama.getType() == PWPanorama.TYPE_CUBIC) {
	    		// update progress
	    		updateProgress(50, "", 0);
	    		// Integer division gives 0 only when the width is smaller than the height, as in a
	    		// vertical strip of six faces, which convertC2C is given first; a wider image is
	    		// saved as it is.
	    		if (panorama.getWidth() / panorama.getHeight() == 0){
	    			panoramicImage = stitcher.convertC2C(panoramicImage);
	    			System.out.println("current is 1:6 image");
	    		}
	    		format = new CubeFlashImageFormat();	    		
		    	// update progress
		    	updateProgress(72, "", 0);
		        if (cancel) return false;
	    		format.saveImageData(panoramicImage, sceneFile, vrParam.getQuality());
	            // update progress
	            updateProgress(100, "", 0);
	            return true;
	        }else if (panorama.getType() == PWPanorama.TYPE_CYLINDRICAL) {
	        	// update progress
	        	updateProgress(50, "", 0);
	        	
	    		// Unlike the cube path, this format is given the image when it is constructed as
	    		// well as in saveImageData.
	    		format = new CylindricalFlashImageFormat(panoramicImage, 5, 5);
	    		// update progress
	    		updateProgress(68, "", 0);
	            if (cancel) return false;
	    		// update progress
	            updateProgress(75, "", 0);
	    		format.saveImageData(panoramicImage, sceneFile, vrParam.getQuality());
	            // update progress
	            updateProgress(100, "", 0);
	        }
			return true;
		} else {
			throw new Exception("#0001002");
		}
		}catch (OutOfMemoryError ex) {
                throw ex;
        }
    }

    /**
     * Cubic returns height*π/2, other types return 2*height/π, both rounded: a height of 1000
     * gives 1571 or 637.
     */
    public int getConvertHeight(PWPanorama panorama) {
        if (panorama.getType() == PWPanorama.TYPE_CUBIC) {
            return (int)((float)panorama.getHeight() * Math.PI / 2 + 0.5);
        }
        else {
            return (int)(2.0f * panorama.getHeight() / Math.PI + 0.5);
        }
    }

    /**
     * Scales the whole panorama to thumbSize and writes it as JPEG. The flag is the caller's value
     * at call time, so a cancel made during scaling is not seen here, and when the flag is true
     * only the write is skipped.
     */
    public void createAndOutputThumbImage(File thumbFile,BufferedImage panoramicImage, Dimension thumbSize,
    		boolean cancelFlag) throws IOException
    {
    	// 创建缩略图
        BufferedImage thumbImage = ToolkitGraphics.scaleJ2D(panoramicImage, thumbSize.width, thumbSize.height, null);
        if(cancelFlag)return;
        //输出缩略图
        ImageIO.write(thumbImage, "jpg", thumbFile);    	
    }   
    
    /**
     * Fills the flash_config.xml template found next to this class on the classpath and writes it
     * to config, replacing any file there. The template must contain every element read here,
     * since JDOM's getChild returns null for a missing child and setText on it would throw.
     */
    public void createConfig(File config, FlashParameters flashParameters, File sceneFile) throws IOException, JDOMException {
        SAXBuilder saxBuilder = new SAXBuilder(false);
        Document configDocument = saxBuilder.build(this.getClass().getResourceAsStream("flash_config.xml"));

        Element root = configDocument.getRootElement();
        Element view = root.getChild("viewer");
			Element scene = root.getChild("scene");
        	Element params = scene.getChild("params");
        	Element type = scene.getChild("type");
        	Element panos = scene.getChild("panos");
       Element toolbar = root.getChild("toolbar");
       List buttonList = toolbar.getChildren("button");

       // Re-reads VRParameters from Settings instead of using the vrParam field, so values changed
       // since construction take effect here.
       VRParameters vrParam = Settings.getVRParameters();
       	view.getChild("width").setText("" + vrParam.getViewportSize().width);
       	view.getChild("height").setText("" + vrParam.getViewportSize().height);
       Element loading = root.getChild("loading");
      	loading.getChild("x").setText("" + Settings.getX());
      	loading.getChild("y").setText("" + Settings.getY());
      	// Colours are written as the transparency value followed by red, green and blue, all
      	// separated by commas.
      	loading.getChild("bgColor").setText("" + Settings.getTransp1()+","+Settings.getBgColor().getRed()+","+Settings.getBgColor().getGreen()+","+Settings.getBgColor().getBlue()+","+"");
      	loading.getChild("barColor").setText(""+Settings.getTransp2()+","+Settings.getBarColor().getRed()+","+Settings.getBarColor().getGreen()+","+Settings.getBarColor().getBlue());
      	loading.getChild("visible").setText("" + Settings.isLoadingBarShow());
       
      	params.getChild("pan").setText("" + vrParam.getPanInitial());
      	params.getChild("tilt").setText("" + vrParam.getTiltInitial());
      	params.getChild("fov").setText("" + vrParam.getFovInitial());
      	params.getChild("panMax").setText("" + vrParam.getPanMax());
      	params.getChild("panMin").setText("" + vrParam.getPanMin());
      	params.getChild("tiltMax").setText("" + vrParam.getTiltMax());
      	params.getChild("tiltMin").setText("" + vrParam.getTiltMin());
      	params.getChild("fovMax").setText("" + vrParam.getFovMax());
      	params.getChild("fovMin").setText("" + vrParam.getFovMin());
      	params.getChild("rotspeed").setText("" + vrParam.getSpeed());
      	params.getChild("autorot").setText("" + vrParam.isAutoRotation());
        // A direction of true is written as right and false as left.
        params.getChild("autorotdirect").setText(vrParam.getDirection() ? "right" : "left");
       
      	type.setText(panoramaType == PWPanorama.TYPE_CUBIC ? "cube" : "cylindrical");
      	panos.setText(sceneFile.getName());

       	for(int i =0;i< buttonList.size();i++){
       		  Element button = (Element)buttonList.get(i);
       		  // Each toolbar button sits 28 pixels above the bottom of the viewport: a height of
       		  // 400 gives y=372.
       		  button.getChild("y").setText(vrParam.getViewportSize().height-28 + "");   	      	
       }
        // FileWriter encodes with the platform default charset.
        FileWriter writer = new FileWriter(config);
        XMLOutputter outputter = new XMLOutputter();
        outputter.output(configDocument, writer);

        writer.flush();
        writer.close();
    }

    /**
     * Placeholders have the form ${name}. Localized texts become regex replacement strings, so a $
     * or \ in them is read as a group reference; texts holding the file name are quoted.
     */
    public void createIndexHtml(String fileName, File indexHtml, Dimension viewportSize, Dimension thumbSize) throws Exception {
    	int viewportWidth = viewportSize.width;
		int viewportHeight = viewportSize.height;
		int thumbWidth = thumbSize.width;
		int thumbHeight = thumbSize.height;
		
		// 特殊字符转换
		fileName = fileName.replaceAll(" ", "%20");

        // The file is created or truncated before the template is read, and the finally block
        // closes it even if a replacement throws. By now spaces in the name are %20, so "my pano"
        // is linked as my%20pano.html.
        PrintStream outIndexHtml  =
            new PrintStream(new BufferedOutputStream(new FileOutputStream(indexHtml)));
        try {

        String indexHtmlStr = getHtmlString(this.getClass().getResourceAsStream("index.html"));
        // The title and note placeholders use replaceFirst, so only their first occurrence in the
        // template is filled, while the scene and thumbnail placeholders below use replaceAll.
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Btitle\\x7D", MultiLanguage.getString("flash.title"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote\\x7D", MultiLanguage.getString("flash.note"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote.1\\x7D", MultiLanguage.getString("flash.note.1"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Burl\\x7D", "http://www.adobe.com/shockwave/download/download.cgi?P1_Prod_Version=ShockwaveFlash");
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Blogo\\x7D", "getflashplayer.gif");
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote.2\\x7D", MultiLanguage.getString("flash.note.2"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote.3\\x7D", MultiLanguage.getString("flash.note.3"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote.3.a\\x7D", MultiLanguage.getString("flash.note.3.a"));
        indexHtmlStr = indexHtmlStr.replaceFirst("\\x24\\x7Bnote.3.b\\x7D", Matcher.quoteReplacement(MultiLanguage.getString("flash.note.3.b")
        		.replace("${resource}", 
        				"_scene, config.xml, panorama2flash.swf, swfobject.js, " + fileName + ".jpe, " + fileName + ".html")));
        indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BsceneHtml\\x7D", Matcher.quoteReplacement(fileName + ".html"));
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BsceneWidth\\x7D", "" + viewportWidth);
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BsceneHeight\\x7D", "" + viewportHeight);
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BthumbPath\\x7D", Matcher.quoteReplacement("_scene/_" + fileName + ".jpg"));
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BthumbWidth\\x7D", "" + thumbWidth);
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BthumbHeight\\x7D", "" + thumbHeight);
        		indexHtmlStr = indexHtmlStr.replaceAll("\\x24\\x7BsceneFile\\x7D", Matcher.quoteReplacement(fileName));

        outIndexHtml.print(indexHtmlStr);
        } finally {
        outIndexHtml.close();
        }
    }

    /**
     * Unlike createIndexHtml, this uses the file name without escaping its spaces, as the page
     * title and as the id and name values.
     */
    public void createSceneHtml(String fileName, File sceneHtml, Dimension viewportSize) throws FileNotFoundException {
        PrintStream outSceneHtml =
            new PrintStream(new BufferedOutputStream(new FileOutputStream(sceneHtml)));
        try {

        String sceneHtmlStr = getHtmlString(this.getClass().getResourceAsStream("flash.html"));

        sceneHtmlStr = sceneHtmlStr.replaceAll("\\x24\\x7Btitle\\x7D", Matcher.quoteReplacement(fileName));
        	sceneHtmlStr = sceneHtmlStr.replaceAll("\\x24\\x7BsceneWidth\\x7D", "" + viewportSize.width);
        	sceneHtmlStr = sceneHtmlStr.replaceAll("\\x24\\x7BsceneHeight\\x7D", "" + viewportSize.height);
        	sceneHtmlStr = sceneHtmlStr.replaceAll("\\x24\\x7Bid\\x7D", Matcher.quoteReplacement(fileName));
        	sceneHtmlStr = sceneHtmlStr.replaceAll("\\x24\\x7Bname\\x7D", Matcher.quoteReplacement(fileName));

        outSceneHtml.print(sceneHtmlStr);
        } finally {
        outSceneHtml.close();
        }
    }

    /**
     * Reads the whole stream line by line with the platform charset and ends every line with CRLF,
     * so the template's own line endings are replaced. On an IOException it prints the stack trace
     * and returns an empty string.
     */
    private String getHtmlString(InputStream in) {
        String htmlString = "";
        StringBuffer sb = new StringBuffer();

        try {
			String txtline;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            char[] endl = {'\r', '\n'};

            while ((txtline = reader.readLine()) != null) {
                sb.append(txtline);
                sb.append(endl);
            }

            htmlString = sb.toString();
            reader.close();
            return htmlString;
        }
        catch (IOException exp) {
            exp.printStackTrace();
        }

        return htmlString;
    }
    
    /**
     * 释放内存空间里面的资源.
     */
    public void freeMemory() {
        // Drops the references to the rendered image and the panorama so they can be collected;
        // publish needs setPanorama again afterwards.
        thumbFile = null;
        panoramicImage = null;
        panorama = null;
    }

    /**
     * Does nothing until a listener is set.
     */
    public void updateProgress(int percent, String stepDescription, int stepType) {
        if (listener != null) listener.progressChanged(percent, stepDescription, stepType);
    }
    
	/**
	 * Puts 180 pixels on the longer side. The division is done on ints before the +0.5, so the
	 * short side is truncated: 1000x333 gives 180x59, and a portrait 300x1000 gives 54x180. A 0x0
	 * size throws ArithmeticException.
	 */
	private Dimension getThumbSize(Dimension panoSize) {
		int w = panoSize.width;
		int h = panoSize.height;
		int thumbWidth, thumbHeight;
		final int DEFAULT_WIDTH = 180;
		
    	if (w >= h) {
    		thumbWidth = DEFAULT_WIDTH;
    		thumbHeight = (int)(DEFAULT_WIDTH * h / w + 0.5);
    	} else {
    		thumbHeight = DEFAULT_WIDTH;
    		thumbWidth = (int)(DEFAULT_WIDTH * w / h + 0.5);
    	}

		return new Dimension(thumbWidth, thumbHeight);
	}
    
    /**
     * Volatile, so a value set by interrupt on another thread is seen by publish's checks.
     */
    private volatile boolean cancel = false;
    /**
     * Both parameter objects are taken from Settings once, when this publisher is constructed.
     */
    private FlashParameters flashParameters = Settings.getFlashParameters();
    private VRParameters	vrParam = Settings.getVRParameters();
    
    private BufferedImage panoramicImage;
    private PWPanorama panorama;
    /**
     * Set by publish to TYPE_CUBIC or TYPE_CYLINDRICAL only.
     */
    private int panoramaType;
    private File publishPath;
    private String fileName;
    private File thumbFile;
	private File sceneFile;
    private File sceneHtml, indexHtml;
    private File configFile;
    private ProgressListener listener;
    /**
     * Package-visible and replaced on each publish call; interrupt forwards to whichever instance
     * is current.
     */
    Stitcher stitcher = null;
    
    /**
     * Rescales a stitcher's 0 to 100 progress to base + percent*scale for the outer listener: with
     * base 40 and scale 0.58, 50 percent becomes 69.
     */
    class ConvertingProgressListener implements StitchProgressListener {
        private ProgressListener listener;
        private int base;
        private float scale;

        public ConvertingProgressListener(ProgressListener listener, int base, float scale) {
            this.listener = listener;
            this.base = base;
            this.scale = scale;
        }

        public void progressChanged(int percent, String stepDescription, int actionType) {
			if (listener != null) listener.progressChanged(base + (int)(percent * scale), stepDescription, actionType);
        }
    }
}
