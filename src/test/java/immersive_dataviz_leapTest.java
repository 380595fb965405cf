/*
 * Runs a Processing sketch once in a real window and checks it through what it exposes: its
 * fields, the OSC it sends on UDP ports 5002 and 5005, and the viewport box recorded after each
 * frame. Frames.post feeds boxes once per frame, and listen routes each OSC message to a queue by
 * port and address. settle and await hold a test until a fresh frame or an expected message
 * arrives, while mouse and key inject input through postEvent. All tests share the one sketch and
 * these queues, so stale entries are cleared or polled past before a value is checked.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import com.illposed.osc.messageselector.OSCPatternAddressMessageSelector;
import com.illposed.osc.transport.OSCPortIn;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

//the sketch runs once for all tests, in a real window, and its OSC is taken on the ports it sends to
public class immersive_dataviz_leapTest {

static immersive_dataviz_leap sketch = new immersive_dataviz_leap();
static BlockingQueue<List<Object>> animals = new LinkedBlockingQueue<>(), leapCoords = new LinkedBlockingQueue<>(), reset = new LinkedBlockingQueue<>();
/**
 * A key joins the listening port and the OSC address, as listen builds it: port 5005 and "/reset"
 * give "5005/reset".
 */
static Map<String, BlockingQueue<List<Object>>> received = Map.of("5002/animals", animals, "5005/leapCoords", leapCoords, "5005/reset", reset);
static BlockingQueue<float[]> boxes = new LinkedBlockingQueue<>();	//the viewport box after each frame

public static class Frames {
  /**
   * Registered under "post", so Processing calls it after each draw and boxes gets one box per
   * frame.
   */
  public void post() { boxes.add(box()); }
}

static float[] box() {
  return new float[] {sketch.minX, sketch.maxX, sketch.minY, sketch.maxY, sketch.minZ, sketch.maxZ};
}

static void listen(int port) throws Exception {
  OSCPortIn in = new OSCPortIn(port);
  in.getDispatcher().addListener(new OSCPatternAddressMessageSelector("/*"),
      event -> received.get(port + event.getMessage().getAddress()).add(event.getMessage().getArguments()));
  in.startListening();
}

//the box after a whole frame drawn from now on
static float[] settle() throws InterruptedException {
  boxes.clear();
  // Clearing drops queued frames; this poll waits out a frame that may have begun before the
  // clear, so the next one is drawn wholly after it.
  boxes.poll(10, SECONDS);
  float[] box = boxes.poll(10, SECONDS);
  assertNotNull(box, "the sketch draws no more frames");
  return box;
}

static List<Object> await(BlockingQueue<List<Object>> messages, List<Object> expected) throws InterruptedException {
  List<Object> last = null;
  // Each poll waits up to 1 s and yields null on timeout, so the loop goes on until the expected
  // message or 20 s.
  for (long end = System.currentTimeMillis() + 20000; !expected.equals(last) && System.currentTimeMillis() < end; )
    last = messages.poll(1, SECONDS);
  assertEquals(expected, last);
  // The message after the match, which in the box test is the next frame's count.
  return messages.poll(5, SECONDS);
}

static void mouse(int action, int x, int y, int count) {
  // The count is the wheel amount; with the mouse-driven hand, a wheel count of 10 moves the
  // hand's z from 42 to 52.
  sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, count));
}

static void key(char key) {
  sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, key));
}

@BeforeAll
static void start() throws Exception {
  listen(5002);
  listen(5005);
  sketch.registerMethod("post", new Frames());
  PApplet.runSketch(new String[] {"immersive_dataviz_leap"}, sketch);
  // The long wait allows for the window and the table to load before the first frame.
  assertNotNull(boxes.poll(120, SECONDS), "the sketch draws no frame");
}

@Test
void everyLineOfTheTableIsPlottedByClassAndCategory() {
  assertEquals(sketch.num_elements, sketch.tab.length);
  Map<String, float[]> depths = Map.of("EW", new float[] {6000, 7000}, "CR", new float[] {7000, 7500}, "EN", new float[] {5500, 6000},
      "VU", new float[] {4000, 4500}, "LR/nt", new float[] {2500, 3000}, "NT", new float[] {1000, 1500});
  Map<String, int[]> looks = Map.of("MAMMALIA", new int[] {0, 0xFF0081E3}, "AVES", new int[] {1, 0xFF662483},
      "AMPHIBIA", new int[] {2, 0xFFFFA700}, "MYXINI", new int[] {3, 0xFFE6007E}, "REPTILIA", new int[] {4, 0xFF65B32E});
  for (int i = 0; i < sketch.num_elements; i++) {
    String[] line = sketch.tab[i];
    // Statuses not listed are expected between 300 and 500.
    float[] depth = depths.getOrDefault(line[11], new float[] {300, 500});
    assertTrue(sketch.zs[i] >= depth[0] && sketch.zs[i] <= depth[1], line[11] + " at " + sketch.zs[i]);
    int[] look = looks.get(line[2]);
    if (look != null)
      assertArrayEquals(look, new int[] {sketch.shape_id[i], sketch.colors[i]}, line[2]);
    assertEquals(line[5] + " " + line[6], sketch.names[i]);
  }
}

@Test
void theBoxCountsWhatIsStrictlyInsideItClassByClass() throws Exception {
  int edge = 100;	//an element on the box's lower x bound is not inside
  float x = sketch.xs[edge], y = sketch.ys[edge], z = sketch.zs[edge];
  // Element 100 sits exactly on minX, so the strict > below leaves it out of the count.
  sketch.minX = x; sketch.maxX = x + 400; sketch.minY = y - 400; sketch.maxY = y + 400; sketch.minZ = z - 400; sketch.maxZ = z + 400;
  Integer[] inside = {0, 0, 0, 0, 0};
  for (int i = 0; i < sketch.num_elements; i++)
    if (sketch.xs[i] > sketch.minX && sketch.xs[i] < sketch.maxX && sketch.ys[i] > sketch.minY && sketch.ys[i] < sketch.maxY && sketch.zs[i] > sketch.minZ && sketch.zs[i] < sketch.maxZ)
      inside[sketch.shape_id[i]]++;
  // await returns the message after the match, so equal counts show the following frame counted
  // again.
  assertEquals(List.of(inside), await(animals, List.of(inside)), "the next frame counts again");
  assertNotEquals(List.of(0, 0, 0, 0, 0), List.of(inside));
}

@Test
void anOpenHandFliesTheBoxByItsFilteredOffsetAClosedOneDoesNot() throws Exception {
  mouse(MouseEvent.WHEEL, 770, 650, 10);
  mouse(MouseEvent.PRESS, 770, 650, 1);
  await(leapCoords, List.of(100f, -50f, 10f));
  // after is the frame right after the settled one, so the difference is one frame's movement.
  float[] before = settle(), after = boxes.take();
  assertArrayEquals(new float[] {before[0] - 10, before[1] - 10, before[2] - 5, before[3] - 5, before[4] + 10, before[5] + 10}, after, 0.01f);
  mouse(MouseEvent.RELEASE, 770, 650, 1);
  before = settle();
  // With the hand closed, two frames in a row have the same box.
  assertArrayEquals(before, boxes.take());
  leapCoords.clear();
  assertNull(leapCoords.poll(2, SECONDS));
  mouse(MouseEvent.EXIT, 770, 650, 0);	//no hand in the field: the sketch draws on
  settle();
}

@Test
void theSpaceBarPutsTheBoxBackAndSendsResetAnotherKeyDoesNot() throws Exception {
  sketch.minX = 5;
  sketch.maxZ = 7;
  reset.clear();
  key('a');
  // A full frame passes so the key has been handled before minX is checked.
  settle();
  assertNull(reset.poll(1, SECONDS));
  assertEquals(5, sketch.minX);
  key(' ');
  assertEquals(List.of(), reset.poll(10, SECONDS));
  settle();
  assertArrayEquals(new float[] {-1000, 1000, -1000, 1000, -900, -200}, box());
}

@Test
void lowPassGivesTheMeanOfTheLastLenInputsFromZerosAndImportCSVSplitsOnSemicolons() {
  immersive_dataviz_leap.LowPass lowPass = sketch.new LowPass(3);
  lowPass.input(3);
  // The window starts as zeros, so 3 in a window of three gives (0+0+3)/3 = 1; after 6, 9 and 12
  // it holds 6, 9, 12 with mean 9.
  assertEquals(1, lowPass.output);
  lowPass.input(6);
  lowPass.input(9);
  lowPass.input(12);
  assertEquals(9, lowPass.output);
  // This second sketch is never run; overriding loadStrings feeds importCSV two lines, and the
  // shorter row is expected to be padded with nulls.
  String[][] table = new immersive_dataviz_leap() {
    public String[] loadStrings(String name) { return new String[] {"a;b;c", "d"}; }
  }.importCSV();
  assertArrayEquals(new String[][] {{"a", "b", "c"}, {"d", null, null}}, table);
}
}
