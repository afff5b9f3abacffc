/*
 * Plain-text reader that shows pages of a loaded file in a WebView and reads them aloud.
 * TextFileLoader does the loading. Button listeners turn pages through showPage, which wraps the
 * page in HTML, records its plain text and hands that text to the TTS engine. When the engine runs
 * empty, AutoAdvanceListener uses autoReadEnabled and lastTickSeconds to post the next page.
 * onCreate must run first, because it creates the engine, the TextToSpeech instance and the
 * webView that showPage uses.
 */
package com.melritix;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.weldavo.TTSEngine;
import com.zalratec.TextFileLoader;

import java.io.File;


public class TxtReaderActivity extends Activity {
WebView webView;
TTSEngine ttsEngine=null;
/**
 * Plain text of the current page, spoken by SpeakListener.
 */
String contentText="";
private String defaultText="去年领袖要我当中央委员，我坚持不就，因为争取夺利，不配做一个革命者。";
/**
 * Seconds timestamp of the last automatic advance, read and updated by AutoAdvanceListener.
 */
int lastTickSeconds=0;
TextToSpeech tts=null;
private String pageText=null;
boolean autoReadEnabled=false;
/**
 * Current page number. Listeners change it before calling showPage, so from the initial 0 the
 * first Next shows page 1.
 */
int pageIndex=0;

final void showPage(int  pageIndex_)
{
		StringBuffer sb=new StringBuffer();
		sb.setLength(0);
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<meta http-equiv=\"type-content\" content=\"text/html;charset=gb2312\"/>");
		sb.append("<title>网页标题</title>");  
		sb.append("<style>");  
		sb.append("body{");         
		sb.append(" background-color:#808080;");
		sb.append(" color:#ff;}");   
		sb.append(" a:hover{color:#0000ff;}");   
		sb.append(" a:active{color:#ff0000;}");   
		sb.append("</style>");   
		sb.append("<body>"); 
		StringBuffer art=new StringBuffer();
		// getPage returns the markup placed in the body and fills art with the page's plain text,
		// which is then stored and spoken.
		sb.append(TextFileLoader.instance().getPage(pageIndex_,"GBK",art));
		this.pageText=art.toString();
		this.contentText=pageText;
		// The text of every page shown, including pages turned by AutoAdvanceListener, is handed
		// to the TTS engine here.
		ttsEngine.PlayBlockText(pageText, 0, 0);
sb.append(	"</body>");
sb.append(		"</html>");

// The page is loaded with a null base URL and null history URL, and the markup is declared as
// UTF-8.
webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8",null);
}


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ttsEngine = TTSEngine.getInstance();
        this.findViewById(R.id.btnAutoRead).setOnClickListener(new AutoReadToggleListener(this)); 
   this.tts=new TextToSpeech(this, new TtsInitListener(this));
 
 this.findViewById(R.id.btnSpeak).setOnClickListener(new SpeakListener(this));

 this.findViewById(R.id.btnLoadFile).setOnClickListener(new LoadFileListener(this));
 this.findViewById(R.id.btnNext).setOnClickListener(new NextPageListener(this));
 this.findViewById(R.id.btnPre).setOnClickListener(new PrevPageListener(this));
   
  this.webView=(WebView) this.findViewById(R.id.webView);

		  ttsEngine.SetTTSPath("/sdcard/vBook/Resource.irf");
		File file=new File("/sdcard/vBook/Resource.irf");
		File folder=new File("/sdcard/vBook");
		// The vBook folder is created if it is absent; mkdir makes only that one level.
		if(folder.exists()==false)folder.mkdir();
		ttsEngine.SetTTSPath("/sdcard/vBook/Resource.irf");
  ttsEngine.SetContent("清代，一位名叫戴启明的军人，因在与洪秀全的太平军作战中屡建奇功，被清廷诰封为武德左射骑，显赫一时。");
  // The engine is started with its opening content before the empty listener is registered.
  ttsEngine.Start(true);
  ttsEngine.setOnEmptyListener(new AutoAdvanceListener(this));
    }
    @Override
    protected void onDestroy()
    {
      // The TTS engine is released and the process is then ended with System.exit(0).
      super.onDestroy();
      ttsEngine.Destroy();
      System.exit(0);
    }

}
