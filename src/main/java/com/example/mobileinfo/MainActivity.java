/*
 * Gathers hardware and system facts about the device and shows each in its own TextView, all
 * filled in onCreate once the layout is inflated. Most values come straight from Android APIs
 * (Build, DisplayMetrics, StatFs, SensorManager, Camera), while total RAM, CPU details, memory
 * details and CPU usage are read from files under /proc. CPU usage is measured on a background
 * thread and posted back to the UI thread, and a Handler created in onCreate schedules a
 * CpuUsageUpdater 100 ms later. createFile later reads the text back out of the views and writes
 * it as one report to external storage, so it relies on onCreate having filled them.
 */
package com.example.mobileinfo;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.stericson.RootTools.RootTools;
import com.test.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity {
	
	int screenWidth;
 	int screenHeight;
	float screenDensity;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Shared by all instances; initCameras opens each camera into it in turn and releases it
	 * before opening the next.
	 */
	static Camera camera=null;
	private Handler handler;
	TextView cpuUsageText;
	TextView ramText;
	TextView screenInfoText;
	TextView rootText;
	TextView osVersionText;
	TextView modelText;
	TextView internalStorageText;
	TextView externalStorageText;
	TextView coresText;
	TextView cpuInfoText;
	TextView memoryInfoText;
	TextView sensorsText;
	TextView frontCameraText;
	TextView backCameraText;
	
	private SensorManager sensorManager;
	
	/**
	 * Lets code holding an activity reach its private handler; it returns null until onCreate has
	 * reached the line that creates it.
	 */
	public static Handler getHandler(MainActivity mainActivity) {
		return mainActivity.handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Every view is looked up before the helper calls below, since those calls write into
		// these fields.
		cpuUsageText = findViewById(R.id.cpuus);
		ramText = findViewById(R.id.ram);
		screenInfoText=findViewById(R.id.screeninf);
		rootText=findViewById(R.id.rootav);
		osVersionText=findViewById(R.id.osver);
		modelText=findViewById(R.id.model);
		internalStorageText=findViewById(R.id.spaced);
		externalStorageText=findViewById(R.id.sdcard);
		coresText=findViewById(R.id.cores);
		cpuInfoText=findViewById(R.id.cpuspeed);
		memoryInfoText=findViewById(R.id.raminfo);
		sensorsText=findViewById(R.id.sensors);
		frontCameraText=findViewById(R.id.frontcamera);
		backCameraText=findViewById(R.id.backcamera);
		// CPU USAGE
		updateCpuUsage();
		// getTotalRAM returns an empty string if /proc/meminfo cannot be read, so the view then
		// shows just the label.
		ramText.setText("RAM: "+getTotalRAM());
		
		//sensors
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		String sensorNames="";
		int i;
		for(i=0; i<deviceSensors.size();i++){
		sensorNames=sensorNames+deviceSensors.get(i).getName()+"\n";
		}
		// After the loop i equals the sensor count, so with no sensors the view keeps whatever
		// text the layout gave it.
		if(i>0){
		sensorsText.setText("Sensors:\n" + sensorNames);
		}
		initCameras();
		// Built on the UI thread inside onCreate, so it is bound to that thread's looper and the
		// posted updater runs there after 100 ms.
		handler = new Handler();
		handler.postDelayed(new CpuUsageUpdater(this), 100);
    	osVersionText.setText("OS Version: "+Build.VERSION.RELEASE);
    	modelText.setText("Model: "+Build.MODEL+"\n"
    			+ "Manufacturer: "+Build.MANUFACTURER+"\n"
    			+ "Device: "+Build.DEVICE+"\n"
    			+ "Board: "+Build.BOARD+"\n"
    			+ "Brand: "+Build.BRAND+"\n"
    			+ "Serial: "+Build.SERIAL+"\n"
    			+ "Display: "+Build.DISPLAY+"\n"
    			+ "Fingerprint: "+Build.FINGERPRINT);
    	//Root
    	if(RootTools.isRootAvailable())
    		rootText.setText("Device Rooted");
    	else
    		rootText.setText("Device Unrooted");
    	// The metrics are filled into the field object first and then copied out; density is the
    	// scale factor, for example 3.0 on a 480 dpi screen.
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	screenWidth=displayMetrics.widthPixels;
    	screenHeight=displayMetrics.heightPixels;
    	screenDensity=displayMetrics.density;
    	screenInfoText.setText("Screen info: Width: "+screenWidth+"\nHeight: "+screenHeight+"\nDensity: "+screenDensity);
    	//Internal Storage
    	File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    // Free space is available blocks times block size, both held as long so large partitions
	    // don't overflow an int.
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    String Free = Formatter.formatFileSize(this, availableBlocks * blockSize);
	    //External Storage
	    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    double sdAvailSize = (double) statFs.getAvailableBlocks()
	                             * (double) statFs.getBlockSize();
	    // Converted to GiB: 8589934592 available bytes divided by 1073741824 gives 8.0, which the
	    // float cast below prints as "8.0GB".
	    double gigaAvailable = sdAvailSize / (1024 * 1024 * 1024); 
    	internalStorageText.setText("Internal Storage: "+Free);
    	externalStorageText.setText("External Storage: "+(float) gigaAvailable+"GB");
    	// countCpuCores falls back to 1 when the directory listing fails.
    	coresText.setText("Cores: "+countCpuCores());
    	//CPUINFO
		Process process = null;
		String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		try {
			process = processBuilder.start();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		@SuppressWarnings("unused")
		InputStream inputStream = process.getInputStream();
		process.destroy();
		// These two read the raw /proc text into the CPU and memory views.
		getCpuInfo();
		getMemoryInfo();
	}
	
	
	
	/**
	 * Reads picture sizes for camera 0, labelled back, then camera 1, labelled front; each has its
	 * own try block, so a failure on one still lets the other run and shows a problem message in
	 * its own view.
	 */
	void initCameras(){
		ArrayList<Integer> possibleResolutionsW = new ArrayList<Integer>();
		ArrayList<Integer> possibleResolutionsH = new ArrayList<Integer>();
		try{
	        camera= Camera.open(0);
	        Camera.Parameters p = camera.getParameters();
	        List<Camera.Size> pictureSizes = p.getSupportedPictureSizes();
            for(int i=0;i<pictureSizes.size();i++){
            	Camera.Size selectedSize = pictureSizes.get(i);
            	possibleResolutionsW.add(selectedSize.width);
            	possibleResolutionsH.add(selectedSize.height);
            }
            // Width and height maxima are taken separately, so they may come from different sizes.
            // Example: maxima 4000 and 3000 give 12000000 / 1024000 = 11 in integer division.
            if(possibleResolutionsW.size()!=0&&possibleResolutionsH.size()!=0){
            	backCameraText.setText("Back Camera: "
            			+ "\nBack Camera max Width:"+String.valueOf(Collections.max(possibleResolutionsW))
            			+ "\nBack Camera max Height"+String.valueOf(Collections.max(possibleResolutionsH))
            			+ "\nBack Camera Megapixel:"+((Collections.max(possibleResolutionsW)*Collections.max(possibleResolutionsH))/1024000));
            }
	        // The camera must be released before the second open below can use the shared field.
	        camera.release();
	        // Emptied so the front camera's maxima are not mixed with the back camera's sizes.
	        possibleResolutionsH.clear();
	        possibleResolutionsW.clear();
	    }
		catch(Exception e){
	        Log.e("Error back camera", ""+e);
	        backCameraText.setText("Problem with Back Camera");
	    }
		try{
	        camera= Camera.open(1);
	        Camera.Parameters p = camera.getParameters();
	        List<Camera.Size> pictureSizes = p.getSupportedPictureSizes();
	        for(int i=0;i<pictureSizes.size();i++){            	
            	Camera.Size selectedSize = pictureSizes.get(i);
            	possibleResolutionsW.add(selectedSize.width);
            	possibleResolutionsH.add(selectedSize.height);
            }
            if(possibleResolutionsW.size()!=0&&possibleResolutionsH.size()!=0){
            	frontCameraText.setText("Front Camera: "
            			+ "\nFront Camera max Width:"+String.valueOf(Collections.max(possibleResolutionsW))
            			+ "\nFront Camera max Height"+String.valueOf(Collections.max(possibleResolutionsH))
            			+ "\nFront Camera Megapixel:"+((Collections.max(possibleResolutionsW)*Collections.max(possibleResolutionsH))/1024000));
            }
	        camera.release();	        
	    }
		catch(Exception e){
	        Log.e("Error front camera", ""+e);
	        frontCameraText.setText("Problem with Front Camera");
	    }
	}
	
	/**
	 * Writes one report built from the views' current text, trying up to three destinations; the
	 * saved flag lets a fallback run only if every earlier attempt threw. The View argument is not
	 * used.
	 */
	public void createFile(View view){
		Time today = new Time();
		today.setToNow();
		boolean saved=false;
		String text = getString(R.string.app_name);
		try {
			// The file name embeds Time.toString(), so each save normally creates a new file
			// instead of overwriting the previous one; a "/" of the time zone id becomes "_".
			FileWriter out = new FileWriter(Environment.getExternalStorageDirectory() + "/MobileInfo" + today.toString().replace('/', '_') + ".txt");
			out.write(text
					+ "\n" + "CPU:"+ "\n" +coresText.getText()+"\n"+cpuInfoText.getText()
					+ "\n" + "Memory:"+ "\n" + ramText.getText()+"\n"+memoryInfoText.getText()
					+ "\n" + "Display:"+"\n"+screenInfoText.getText()
					+ "\n" + "System:"+"\n"+rootText.getText()+"\n"+osVersionText.getText()+"\n"+modelText.getText()
					+ "\n" + "Storage:"+"\n"+internalStorageText.getText()+"\n"+externalStorageText.getText()
					+ "\n" + "Camera:"+"\n"+frontCameraText.getText()+"\n"+backCameraText.getText()
					);
			out.flush();
			out.close();
			Toast.makeText(getApplicationContext(),"Saved to:"+Environment.getExternalStorageDirectory(), Toast.LENGTH_LONG).show();
			saved=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(saved==false){
			try {
				FileWriter out = new FileWriter("/sdcard/MobileInfo.txt");
				out.write(text
						+ "\n" + "CPU:"+ "\n" +coresText.getText()+"\n"+cpuInfoText.getText()
						+ "\n" + "Memory:"+ "\n" + ramText.getText()+"\n"+memoryInfoText.getText()
						+ "\n" + "Display:"+"\n"+screenInfoText.getText()
						+ "\n" + "System:"+"\n"+rootText.getText()+"\n"+osVersionText.getText()+"\n"+modelText.getText()
						+ "\n" + "Storage:"+"\n"+internalStorageText.getText()+"\n"+externalStorageText.getText()
						+ "\n" + "Camera:"+"\n"+frontCameraText.getText()+"\n"+backCameraText.getText()
						);
				out.flush();
				out.close();
				Toast.makeText(getApplicationContext(),"Saved to: /sdcard/", Toast.LENGTH_LONG).show();
				saved=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		// Last attempt; if it throws too, an error toast is shown and nothing more is tried.
		if(saved==false){
			try {
				FileWriter out = new FileWriter(Environment.getExternalStorageDirectory() + "/MobileInfo.txt");
				out.write(text
						+ "\n" + "CPU:"+ "\n" +coresText.getText()+"\n"+cpuInfoText.getText()
						+ "\n" + "Memory:"+ "\n" + ramText.getText()+"\n"+memoryInfoText.getText()
						+ "\n" + "Display:"+"\n"+screenInfoText.getText()
						+ "\n" + "System:"+"\n"+rootText.getText()+"\n"+osVersionText.getText()+"\n"+modelText.getText()
						+ "\n" + "Storage:"+"\n"+internalStorageText.getText()+"\n"+externalStorageText.getText()
						+ "\n" + "Camera:"+"\n"+frontCameraText.getText()+"\n"+backCameraText.getText()
						);
				out.flush();
				out.close();
				Toast.makeText(getApplicationContext(),"Saved to:"+Environment.getExternalStorageDirectory(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),"OOPS problem with saving.", Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	/**
	 * Runs cat on /proc/cpuinfo, reads its whole output through readStream and shows it; on
	 * IOException the error is logged and the view keeps its old text.
	 */
	public void getCpuInfo() {
		 
		String raw = null;
		 
		try {
		    //execute the command, and get a process for it.
		    Process p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
		    //get the input stream
		    InputStream i = p.getInputStream();
		    raw = readStream(i);
		    cpuInfoText.setText(raw);
		} 
		catch (IOException ex) {
		    Log.e("GETCPUINFO", "------ getCpuInfo "+ex.getMessage());
		}
	}
	/**
	 * Works like getCpuInfo for /proc/meminfo, except an IOException is ignored without logging.
	 */
	public void getMemoryInfo() {
		 
		String raw = null;
		 
		try {
		    //execute the command, and get a process for it.
		    Process p = Runtime.getRuntime().exec("cat /proc/meminfo");
		    //get the input stream
		    InputStream i = p.getInputStream();
		 
		    raw = readStream(i);
		    memoryInfoText.setText(raw);
		     
		} catch (IOException ex) {
		  
		}		 
 
	}
	
	/**
	 * Reads the stream to its end line by line, adding a newline after every line including the
	 * last, so input "a\nb" comes back as "a\nb\n". On a read error the lines gathered so far are
	 * returned.
	 */
	private static String readStream(InputStream is) {
	    StringBuilder sb=new StringBuilder();
	    String line=null;  
	    //the buffered reader used for input
	    BufferedReader r = null;
	    try {
	        // now we make the buffered reader.
	        r = new BufferedReader(new InputStreamReader(is));
	 
	        // read a line of text at a time.
	        while((line=r.readLine())!=null) {
	            sb.append(line).append("\n");
	        }
	    }
	    catch(IOException e) {
	        Log.e("Error", "------ getStringFromInputStream " +e.getMessage());
	    }
	    finally {
            try {
            	r.close();
            }
            catch(IOException e) {
            	Log.e("Error", "------ getStringFromInputStream " +e.getMessage());
            }
        }
	    return sb.toString();	     
	}
	
	/**
	 * Counts entries under /sys/devices/system/cpu/ that CpuFileFilter accepts; any exception,
	 * including a null listing, leaves the default of 1.
	 */
	private int countCpuCores() {
	    int cores = 1;
	    try {	    	
	        cores = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter(this)).length;
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    return cores;
	}
	
	/**
	 * Measures on a thread of its own, as the reading waits 360 ms, and shows the result on the UI
	 * thread.
	 */
	public void updateCpuUsage() {
		new Thread(() -> {
			float usage=measureCpuUsage();
			// usage is a fraction, so 0.25 is shown as "CPU Usage: 25.0%"; setText must run on the
			// UI thread, hence runOnUiThread.
			runOnUiThread(() -> cpuUsageText.setText("CPU Usage: "+(usage*100)+"%"));
		}).start();
	}
	/**
	 * Takes the last run of digits on the first line of /proc/meminfo, a kB count, and scales it
	 * to the largest unit whose value is above 1. Example: 3891204 kB / 1048576 = 3.71, giving
	 * "3.71 GB". The tests are strict, so exactly 1048576 kB gives "1024 MB".
	 */
	public String getTotalRAM() {
	    RandomAccessFile reader = null;
	    String load = "";
	    DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
	    double totRam = 0;
	    String lastValue = "";
	    try {
	        reader = new RandomAccessFile("/proc/meminfo", "r");
	        load = reader.readLine();
	        // Get the Number value from the string
	        Pattern p = Pattern.compile("(\\d+)");
	        Matcher m = p.matcher(load);
	        String value = "";
	        while (m.find()) {
	                value = m.group(1);
	        }
	        reader.close();
	        totRam = Double.parseDouble(value);
	        double mb = totRam / 1024.0;
	        double gb = totRam / 1048576.0;
	        double tb = totRam / 1073741824.0;         
	        if (tb > 1) {
	            lastValue = twoDecimalForm.format(tb).concat(" TB");
	        } else if (gb > 1) {
	            lastValue = twoDecimalForm.format(gb).concat(" GB");
	        } else if (mb > 1) {
	            lastValue = twoDecimalForm.format(mb).concat(" MB");
	        } else {
	            lastValue = twoDecimalForm.format(totRam).concat(" KB");         
	        }
	    } catch (IOException ex) {
	        ex.printStackTrace();          
	    }    
	    return lastValue;
	}
	
	/**
	 * Samples the first line of /proc/stat twice, 360 ms apart, and returns busy ticks over all
	 * ticks in between. Example: busy 1000 to 1090 and idle 4000 to 4270 give 90 / 360 = 0.25.
	 * Returns 0 if the file cannot be read.
	 */
	private float measureCpuUsage(){
		RandomAccessFile reader = null;
	    String load = null;
	    try {
	        reader = new RandomAccessFile("/proc/stat", "r");
	        load = reader.readLine();
	        // After splitting on spaces, toks[1..] are the counters: toks[4] is idle, and
	        // toks[1],2,3,5,6,7,8 are user, nice, system, iowait, irq, softirq and steal.
	        String[] toks = load.split(" +");
	        long idle1 = Long.parseLong(toks[4]);
	        long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
	              + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
	        try {
	            Thread.sleep(360);
	        } catch (Exception e) {}
	        // Rewinds the same file to read the first line again instead of reopening it.
	        reader.seek(0);
	        load = reader.readLine();
	        reader.close();
	        toks = load.split(" +");
	        long idle2 = Long.parseLong(toks[4]);
	        long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
	            + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
	        return (float)(cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
	    } catch (IOException ex) {
	         ex.printStackTrace();
	    }
	    return 0;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed to the inherited exit confirmation instead of finishing the activity
		// directly.
		confirmExit();
	}	
}
