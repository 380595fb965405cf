import de.voidplus.leapmotion.Hand;
import de.voidplus.leapmotion.LeapMotion;

import java.util.ArrayList;

import netP5.NetAddress;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;
import processing.core.PVector;

public class immersive_dataviz_leap extends PApplet {
//3D-plotting of data with Leap Motion input to control the viewing position

OscP5 oscP5;
NetAddress procLocation,maxLocation;

int num_elements = 14488; 			//number of data points
float megarows,megacolums; 		//we take root squares for square-like proportions on the rows and columns
int g_index;					//global loop index

float[] xs = new float[num_elements];  	//coordinate storage on x,
float[] ys = new float[num_elements];  	//y
float[] zs = new float[num_elements];	//and z
float[] sizes = new float[num_elements];	//storage for proportional sizes
int[] colors = new int[num_elements]; //an array to store a color for each animal class
int[] shape_id = new int[num_elements]; //an array with values 0-4 to define wich shape draw for element
String[] names = new String[num_elements]; //array to store names
String[][] tab = new String[16][num_elements]; //a csv to load names,
float minX,minY,maxX,maxY, minZ, maxZ; 
int sMammals,sReptiles,sAmphibes,sFishes,sBirds;  //species actually contained in viewport

//Leap Motion stuff
PVector neutralHandPosition;
LeapMotion leap;
LowPass lpx, lpy, lpz;		//low-pass filters for Leap Motion values
int LPSmoothLevel = 5;		//smoothing level of low pass filter
boolean isPositioned;


public void settings() {
size(1430, 1006, OPENGL);
smooth(2);
}

public void setup() {
oscP5 = new OscP5(this,5005);
procLocation = new NetAddress("127.0.0.1",5005);
maxLocation = new NetAddress("127.0.0.1",5002);

background(0);
rectMode(CENTER);
noStroke();

//read names table for the animals
tab = importCSV();

//generate an idea raster of squares, bounded by root square numbers (to make it more square-like)
megarows = megacolums = (int)sqrt(num_elements);

for (int row=0; row<megarows; row++)
	for (int col=0; col<megacolums; col++)
	{
	g_index++;  		//atm it starts of zero, so we can add on the following loop

	xs[g_index] = map(col,0,megacolums,-4000, 4000) + random(-2,2);  //place points on x according to column position
	ys[g_index] = map(row,0,megarows,-4000, 4000) + random(-2,2);	 //place points on y according to row position
	}

//here we continue from where we leave off to randomize the remaining stragglers on the canvas
//note that the last row/column have dead space most likely, because we're bound by the square roots
 while (g_index < num_elements)
{
	xs[g_index] = random(-4000, 4000);
	ys[g_index] = random(-4000, 4000);
	g_index++;
}

//fill up sizes and colors from tab
for (int i=0;i<num_elements; i++)
{
	//place it 'graphically' into a z position according to conservation status
	if (tab[i][11].equals("EW"))	//extinct
		zs[i] = random(6000,7000);
	else if (tab[i][11].equals("CR"))	//critically endangered
		zs[i] = random(7000,7500);
	else if (tab[i][11].equals("EN"))	//endangered
		zs[i] = random(5500,6000);
	else if (tab[i][11].equals("VU"))	//vulnerable
		zs[i] = random(4000,4500);
	else if (tab[i][11].equals("LR/nt"))	//lower risk - near-threatened
		zs[i] = random(2500,3000);
	else if (tab[i][11].equals("NT"))	//near-threatened
		zs[i] = random(1000,1500);
	else if (tab[i][11].equals("DD"))	//data deficient
		zs[i] = random(300,500);
	else	//not evaluated & unspecified
		zs[i] = random(300,500);
		
		sizes[i] = random(40,50);
		  	//defining shape: 0=square, 1=diamond, 2=triangle, 3=up triangle, 4=ellipse
			if (tab[i][2].equals("MAMMALIA"))
				{
					shape_id[i] = 0;
					colors[i] = color(0,129,227); 		//blue
				}
			else if (tab[i][2].equals("AVES"))
				{
					shape_id[i] = 1; 	
					colors[i] = color(102,36,131);		//purple
				}
			else if (tab[i][2].equals("AMPHIBIA"))
				{
					shape_id[i] = 2;	
					colors[i] = color(255,167,0);		//orange
				}
			else if (tab[i][2].equals("CHONDRICHTHYES") || tab[i][2].equals("ACTINOPTERYGII") || tab[i][2].equals("SARCOPTERYGII") || tab[i][2].equals("AGNATHA") || tab[i][2].equals("CEPHALASPIDOMORPHI") || tab[i][2].equals("MYXINI" ))
				{
					shape_id[i] = 3;	
					colors[i] = color(230,0,126);		//pink
				}
			else if (tab[i][2].equals("REPTILIA"))
				{
					shape_id[i] = 4;	
					colors[i] = color(101,179,46);		//light green
				}					
		// Requires at least num_elements CSV lines with a value in columns 2, 5, 6 and 11; a short
		// line leaves null cells and the equals calls above throw.
		names[i] = tab[i][5]+" "+tab[i][6];
		textMode(MODEL);
		textSize(120);
		
		}
		
// The same camera and view box are restored by the space key, so both places must change together.
camera(0, 0, -1000.0f, 0, 0, 5000, 0, 1, 0);
minX=-1000;
minY=-1000;
maxX=1000;
maxY=1000;
minZ=-900;
maxZ=-200;

//LEAP MOTION STUFF
  leap = new LeapMotion(this);
  neutralHandPosition = new PVector(670.0f,700.0f,42.0f); 
  //here we set up the low pass filter
  lpx = new LowPass(LPSmoothLevel);
  lpy = new LowPass(LPSmoothLevel); 
  lpz = new LowPass(LPSmoothLevel);
  
  // Filling the filters with the neutral position makes the first outputs exactly neutral, so the
  // view does not drift toward zero before the buffer fills.
  for (int i=0; i< LPSmoothLevel; i++) {

    lpx.input(neutralHandPosition.x);
    lpy.input(neutralHandPosition.y);
    lpz.input(neutralHandPosition.z);
  }

}

public void draw() {
background(0);
if (!isPositioned)
	{
		// Runs only on the first frame.
		surface.setLocation(250, 0);
		isPositioned = true;
	}

for (int i =0; i<num_elements; i++)
	{
	translate(xs[i], ys[i], zs[i]);
	fill(colors[i]);
	if (shape_id[i]==0) //for mammals
		rect(0,0,sizes[i], sizes[i]);
	else if (shape_id[i] == 1)//birds
	{
		rotate(radians(45)); //rotate to make a diamond
		rect(0,0, sizes[i], sizes[i]);
		rotate(radians(-45));
	}
	else if (shape_id[i] == 2) //amphibe
		triangle(-sizes[i]/2, -sizes[i]/2, sizes[i]/2, -sizes[i]/2, 0, sizes[i]/3);
	else if (shape_id[i] == 3)
		triangle(sizes[i]/2, sizes[i]/2, -sizes[i]/2, sizes[i]/2, 0, -sizes[i]/3);
	else if (shape_id[i] == 4)
		ellipse(0,0,sizes[i],sizes[i]);
	
	// Only points inside the view box get a label and are counted, so the counts describe what is
	// near the camera, not the whole dataset.
	if (xs[i]>minX && xs[i]<maxX && ys[i]>minY && ys[i]<maxY && zs[i]>minZ && zs[i]<maxZ)
	{
		fill(255);
		pushMatrix();
		// The negative x scale mirrors the text back, since the camera looks toward +z and flips x
		// on screen.
		scale(-0.1f, 0.1f);
		text(names[i], 0, 0);
		popMatrix();
		if (shape_id[i]==0)
			sMammals++;
		else if (shape_id[i]==1)
			sBirds++;
		else if (shape_id[i]==2)
			sAmphibes++;
		else if (shape_id[i]==3)
			sFishes++;
		else if (shape_id[i]==4)
			sReptiles++;	
	}
	translate(-xs[i], -ys[i], -zs[i]);
	}
		
	// The counters are zeroed right after sending, so each /animals message holds one frame's
	// counts in the order mammals, birds, amphibians, fishes, reptiles.
	OscMessage animalInfo = new OscMessage("/animals");
	animalInfo.add(sMammals);
	animalInfo.add(sBirds);
	animalInfo.add(sAmphibes);
	animalInfo.add(sFishes);
	animalInfo.add(sReptiles);
	oscP5.send(animalInfo, maxLocation);
	sMammals = 0;
	sBirds = 0;
	sAmphibes = 0;
	sFishes = 0;
	sReptiles = 0;
	
	
    Hand leftHand = leap.getLeftHand();
	// Only a hand whose sphere radius exceeds 60 moves the view; otherwise the filters, camera and
	// view box stay unchanged.
	if (leftHand != null && leftHand.getSphereRadius()>60)
	{
	  lpx.input(leftHand.getPosition().x);
      lpy.input(leftHand.getPosition().y);
      lpz.input(leftHand.getPosition().z);
	  
	  beginCamera();
	  translate((lpx.output-neutralHandPosition.x)/10, -(lpy.output-neutralHandPosition.y)/10, -(lpz.output-neutralHandPosition.z));
	  endCamera();
	  // The view box shifts by the same hand offset the camera moves by, and the offset is applied
	  // every frame, so it adds up: a filtered x of 770 against a neutral 670 shifts x by 10 units
	  // per frame.
	  minX-=(lpx.output-neutralHandPosition.x)/10;
	  maxX-=(lpx.output-neutralHandPosition.x)/10;
	  minY+=(lpy.output-neutralHandPosition.y)/10;
	  maxY+=(lpy.output-neutralHandPosition.y)/10;
	  minZ+=(lpz.output-neutralHandPosition.z);
	  maxZ+=(lpz.output-neutralHandPosition.z);
	  
	  OscMessage leapInfo = new OscMessage("/leapCoords");
		leapInfo.add((lpx.output-neutralHandPosition.x));
		leapInfo.add((lpy.output-neutralHandPosition.y));
		leapInfo.add((lpz.output-neutralHandPosition.z));
		oscP5.send(leapInfo, procLocation);  	
	}
 	  
}

public void keyPressed()
{
if (key==' ') //reset
	{
	// Restores the starting camera and view box from setup.
	camera(0, 0, -1000.0f, 0, 0, 5000, 0, 1, 0);
	OscMessage reset = new OscMessage("/reset");
	oscP5.send(reset,procLocation);
	minX=-1000;
	minY=-1000;
	maxX=1000;
	maxY=1000;
	minZ=-900;
	maxZ=-200;
	}
}

public String[][] importCSV()
{
String[] lines = loadStrings("supertable.csv"); //load names

int maxcoluns = 0; //first we need to find theoretical max colunms for the dataset

//for each line, check split length - the array of strings is then discarded
for (int row=0; row<lines.length; row++) //read through all lines
	{
	String[] coluns = split(lines[row], ';');
	if (coluns.length > maxcoluns)
		maxcoluns = coluns.length;
	}

//then we create a new table of strings [empty by default]
// with n rows and m columns, where n == lines in file and m == max split length
//--> note that shorter lines leave their trailing cells empty
String[][] data = new String[lines.length][maxcoluns];

//populate the new table [n][m] with the right data, in equivalent cells
for (int row=0; row<lines.length; row++) //read through all lines
	{
	String[] cells = split(lines[row], ';');
	for (int column=0; column<cells.length; column++) //read through all columns
		data[row][column] = cells[column];
	}
	return data;
}


//low pass filter: moving average over the last len values
class LowPass {

  ArrayList buffer;
  int len;
  float output;

  // The constructor manages the LowPass buffer length
  LowPass(int len) {
    this.len = len;
    buffer = new ArrayList(len);

    for (int i=0; i< this.len; i++) {
      buffer.add(new Float(0));
    }
  }

  // The input function does the math to smooth out the value
  public void input(float newValue) {

    buffer.add(new Float(newValue));
    // Adding before removing keeps the buffer at exactly len values, so the output is the mean of
    // the last len inputs.
    buffer.remove(0);

    float sum = 0;

    for (int i=0; i< buffer.size(); i++) {
      Float fObj = (Float)buffer.get(i);

      sum += fObj.floatValue();
    }

    output = sum/buffer.size();
  }
}

  static public void main(String args[]) {
    String[] processingArgs = { "immersive_dataviz_leap" };
    if (args != null) {
      // The sketch name must come first; any command-line arguments follow it.
      PApplet.main(concat(processingArgs, args));
    } else {
      PApplet.main(processingArgs);
    }
  }


  
}
