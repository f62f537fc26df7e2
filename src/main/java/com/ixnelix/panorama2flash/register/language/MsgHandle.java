/*
 * Shows localized message dialogs whose kind, buttons, title and text all come from MultiLanguage
 * keys built from a message number. The two-argument and three-argument overloads read "<n>.type"
 * and "<n>.btn" and map their codes to JOptionPane constants. They then pass these to the full
 * overload. That overload builds an HTML body from "<n>.msg", substitutes the parameters and wraps
 * long lines, then shows a confirm dialog or a plain message dialog.
 */
package com.ixnelix.panorama2flash.register.language;

import java.awt.Component;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

public class MsgHandle
{
	/**
	 * Button type used when "<n>.btn" matches none of the known codes; the full overload then
	 * shows no dialog and returns -1.
	 */
	public final static int BTN_CUSTOM=1028;
	
	public MsgHandle()
	{
	}
	public static int showMessageBox(Component parent,String msgNumber)
	{
		return showMessageBox(parent,msgNumber,null);
	}
	public static int showMessageBox(Component parent,String msgNumber,String[] pams)
	{
        // Both keys must exist in the loaded bundle, because getString returns null for a missing
        // key and the equals calls below would then throw. An unknown type code falls back to an
        // information message.
        String type=MultiLanguage.getString(msgNumber+".type");
        String btnType=MultiLanguage.getString(msgNumber+".btn");
        
        String[] btnText=new String[0];
        int defaultBtnIndex=0;
        int intType;
        
		if(type.equals("IM"))
			intType=JOptionPane.INFORMATION_MESSAGE;
		else if(type.equals("EM"))
			intType=JOptionPane.ERROR_MESSAGE;
		else if(type.equals("WM"))
			intType=JOptionPane.WARNING_MESSAGE;
		else if(type.equals("QM"))
			intType=JOptionPane.QUESTION_MESSAGE;
		else
			intType=JOptionPane.INFORMATION_MESSAGE;
		
		int intBtnType;
		if(btnType.equals("${O}"))
			intBtnType=JOptionPane.DEFAULT_OPTION;
		else if(btnType.equals("${OC}"))
			intBtnType=JOptionPane.OK_CANCEL_OPTION;
		else if(btnType.equals("${YN}"))
			intBtnType=JOptionPane.YES_NO_OPTION;
		else if(btnType.equals("${YNC}"))
			intBtnType=JOptionPane.YES_NO_CANCEL_OPTION;
		else
			intBtnType=BTN_CUSTOM;
        return showMessageBox(parent,intType,intBtnType,msgNumber,btnText,defaultBtnIndex,pams);
	}
    public static int showMessageBox(Component parent,int msgType,int btnType,String msgNumber,Object[]btnText,int defaultBtn,String[] pams)
    {
        int ret=0;
        // Only question messages return the user's choice from showConfirmDialog; every other
        // message type returns 0 once its dialog is closed.
        if(btnType != BTN_CUSTOM)
        {
	        switch(msgType){
	            case JOptionPane.QUESTION_MESSAGE:
	                  // The "#<n>: " prefix counts against the first wrapped line; message number
	                  // "E12" gives a 6-character prefix.
	                  String prefix="#"+msgNumber+": ";
	                  ret=JOptionPane.showConfirmDialog(parent,
	                      "<html>"+prefix+getBreakString(getMsgString(
	                      MultiLanguage.getString(msgNumber+".msg"),pams),80,prefix.length())+"</html>",
	                      MultiLanguage.getString(msgNumber+".title"),
	                      btnType,msgType);
	                  break;
	            default:
	                 prefix="#"+msgNumber+": ";
	                 JOptionPane.showMessageDialog(parent,
	                      "<html>"+prefix+getBreakString(getMsgString(
	                      MultiLanguage.getString(msgNumber+".msg"),pams),80,prefix.length())+"</html>",
	                      MultiLanguage.getString(msgNumber+".title"),
	                      msgType);
	                  break;
	        }
        }
        else
        {
        	ret=-1;
        }
        return ret;
    }
    // Replaces ${1}, ${2}, ... in msg with the matching parameter (backslashes turned into slashes)
    private static String getMsgString(String msg,String[] pams)
    {
    	if(pams==null || pams.length==0)return msg;
     	// Parameters are substituted in order, so "${1}" never matches inside "${10}", and a
     	// "${2}" carried in the first value is itself replaced on the next pass.
     	for(int i=0;i<pams.length;i++)
    	{
    		// This writes back into the caller's array, so the caller sees the slash-converted
    		// values afterwards.
    		pams[i]= pams[i].replace('\\','/') ;
    		// The pattern matches a literal "${n}". The value is quoted, so a '$' in it stays as it is.
    		msg=msg.replaceAll("\\x24\\x7B"+(i+1)+"\\x7D",Matcher.quoteReplacement(pams[i]));
    	}
    	return msg;
    }
    // Inserts <br> breaks at spaces so that lines stay within maxl characters
    private static String getBreakString(String s,int maxl,int prefixLen)
    {
      if(s==null)return null;
      int len=s.length();
      // The check compares the whole text, not text plus prefix, with maxl, so text of up to 80
      // characters stays on one line even with the prefix in front.
      if(len<=maxl)return s;
      String resultStr="";
      int end=maxl-prefixLen;
      int i;
      for(i=end-1;i>=0;i--)
      {
        if(s.charAt(i)==' ')
        {
          break;
        }
      }
      // When there is no space, the line is cut hard after index end, giving end+1 characters.
      if(i<0)
        i=end;
    
      resultStr=s.substring(0,i+1);
      // Later lines carry no prefix, so they are passed 0 and may use the full maxl.
      return resultStr+"<br>"+getBreakString(
          s.substring(i+1),maxl,0);
    }

}
