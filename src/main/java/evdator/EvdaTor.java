/*
 * Loads a graph from a text file and runs an A*-style shortest-path search over it one step at a
 * time, showing progress in a drawing panel and a log window. load fills liste with Knoten and
 * their Kante edges and lists the nodes in the start and target combo boxes. bnStartAction_click
 * resets the nodes, marks start and target and sets nodeActual; after that, each Swing timer tick
 * or Step click calls action to expand one node. action puts neighbours into openList, moves the
 * expanded node to closeList and picks the next node with Collections.min, until openList is empty
 * and drawRoute marks the prev chain back from the target. calcDistanz reads the heuristic from
 * the radio menu items at every step, and the timer delay follows the slider.
 */
package evdator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

import evdator.Knoten.Status;

/**
 * Listens to its own buttons, menu items and timer, so actionPerformed tells them apart by event
 * source.
 */
public class EvdaTor extends JFrame implements ActionListener, IClose {
	
	private enum CalcDistanz {Manhattan, Euklid, Chebyshev};
	
	private JMenuItem mnOpen  = new JMenuItem("Öffnen");
	private JMenuItem mnClose = new JMenuItem("Schließen");

	private JRadioButtonMenuItem mnManhattan = new JRadioButtonMenuItem("Manhattan");
	private JRadioButtonMenuItem mnEuklid = new JRadioButtonMenuItem("Euklid");
	private JRadioButtonMenuItem mnChebyshev = new JRadioButtonMenuItem("Chebyshev");
	private JCheckBoxMenuItem     mnAllowBidirectional = new JCheckBoxMenuItem("Suche auch vom Ziel (Bidirectional)");
	
	/**
	 * Built in setGUI with this frame as listener, so its ticks arrive in actionPerformed; its
	 * delay is the slider value in milliseconds.
	 */
	private javax.swing.Timer myTimer;

	JComboBox  cbStart  = new JComboBox();
	JComboBox  cbZiel   = new JComboBox();
	JButton    bnStartAction = new JButton("Starten");
	JButton    bnStopAction = new JButton("Stoppen");
	JButton    bnStep = new JButton("Step");
	JCheckBox  chkStep = new JCheckBox("Step");
	/**
	 * The range is 0 to 3000 ms, starting at 200; the same value seeds the timer delay and
	 * labelSpeed.
	 */
	JSlider    sliderTimer = new JSlider(0, 3000, 200);
	JLabel     labelSpeed;
	
	JLabel     labelErg = new JLabel("Ergebnis:");


	/**
	 * The first number of a loaded file, stored here and passed on to panelMitte.
	 */
	int fileTyp = 0;
	/**
	 * Steps taken in the current run; bnStartAction_click resets it and action caps it at 5000.
	 */
	int count = 0;
	/**
	 * Nodes in file order. Both combo models are built from this Vector, so a selected index is
	 * also an index into it.
	 */
	Vector<Knoten> liste = new Vector<Knoten>();
	Knoten nodeStart = null; 
	/**
	 * The node to expand at the next step; while it is null, timer ticks and Step clicks do
	 * nothing.
	 */
	Knoten nodeActual = null; 
	Knoten nodeZiel = null; 

	/**
	 * Nodes reached but not yet expanded; closeList holds those already expanded. Both are cleared
	 * at each start.
	 */
	ArrayList<Knoten> openList = new ArrayList<Knoten>();
	ArrayList<Knoten> closeList = new ArrayList<Knoten>();
	/**
	 * Receives the same Vector object as liste at construction; load clears and refills that
	 * object rather than replacing it.
	 */
	GPanel panelMitte = new GPanel(liste);

	
	/**
	 * Created when first needed by bnStartAction_click or action, and set back to null by
	 * closeDebugWindows.
	 */
	DebugFrame debugframe = null;

  public EvdaTor() {
  	setSize(900, 800);
	  setLocation(100, 10);
    setTitle("12. Aufgabe: ");
    setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

    setGUI();
    setMenues();
  }

  public void setGUI() {
    		
		getContentPane().setLayout(new GridBagLayout());

    JPanel panelWest = new JPanel();
    getContentPane().add(panelWest, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));    
		panelWest.setLayout(new GridBagLayout());
  	JLabel label1 = new JLabel("Init-Tools");
    label1.setForeground(Color.BLUE);
    panelWest.add(label1, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panelWest.add(new JLabel("Startknoten"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
    panelWest.add(cbStart, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    JPanel start = new JPanel();
    start.setBackground(Knoten.col_start);
    panelWest.add(start, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 15, 15));
    panelWest.add(new JLabel("Zielknoten"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panelWest.add(cbZiel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    JPanel ziel = new JPanel();
    ziel.setBackground(Knoten.col_ziel);
    panelWest.add(ziel, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 15, 15));
    
    JLabel label2 = new JLabel("Aktionen");
    label2.setForeground(Color.BLUE);
    panelWest.add(label2, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(40, 20, 0, 0), 0, 0));
  	panelWest.add(bnStartAction, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
  	panelWest.add(bnStopAction, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 20), 0, 0));
  	panelWest.add(bnStep, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 20), 0, 0));
		panelWest.add(chkStep, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 20), 0, 0));
    
		getContentPane().add(panelMitte,  new GridBagConstraints(1, 1, 1, 1, 100, 100, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(20, 20, 0, 20), 0, 0));


    JPanel panelSouth = new JPanel();
    panelSouth.setLayout(new GridBagLayout());
    getContentPane().add(panelSouth, new GridBagConstraints(0, 2, 2, 1, 100, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 0), 0, 0));    
    
    panelSouth.add(new JLabel("Geschwindigkeit"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
  	panelSouth.add(sliderTimer, new GridBagConstraints(1, 0, 1, 1, 100, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
  	labelSpeed = new JLabel(sliderTimer.getValue() + " ms");
  	panelSouth.add(labelSpeed, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));    
    
		getContentPane().add(labelErg, new GridBagConstraints(0, 3, 2, 1, 100, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 40, 20, 0), 0, 0));    
    
		// The timer is built after the slider, so its first delay matches the value labelSpeed
		// shows.
		myTimer = new javax.swing.Timer(sliderTimer.getValue(), this);

    // setFonts walks only the content pane, so setMenues gives the menus their fonts separately.
    setFonts(getContentPane(), 16);
   
    bnStartAction.addActionListener(this);
  	bnStopAction.addActionListener(this);
  	bnStep.addActionListener(this);
		chkStep.addActionListener(this);
		chkStep.setSelected(true);
		
  	// stateChanged fires on every value change while dragging, so the delay and the label follow
  	// each intermediate value.
  	sliderTimer.addChangeListener(new javax.swing.event.ChangeListener() {
          public void stateChanged(javax.swing.event.ChangeEvent evt){sliderTimer_Click();}});

    // All three action buttons stay disabled until load calls setButton, so no run can start
    // before a graph exists.
    bnStopAction.setEnabled(false);
  	bnStartAction.setEnabled(false);
  	bnStep.setEnabled(false);

  	// Stop's preferred size is copied to all three buttons so they line up at one width in the
  	// column.
  	Dimension dim = bnStopAction.getPreferredSize();
  	bnStartAction.setPreferredSize(dim);
  	bnStopAction.setPreferredSize(dim);
  	bnStep.setPreferredSize(dim);
  }
  
  private void setMenues() {
  	JMenuBar menuBar1 = new JMenuBar();
    
  	JMenu mainFile = new JMenu("Datei");
    mnOpen.setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK));
    mainFile.add(mnOpen);
    mnOpen.addActionListener(this);
    mnClose.addActionListener(this);
    mainFile.addSeparator();
    mainFile.add(mnClose);
    menuBar1.add(mainFile);

  	JMenu mainAOptionen = new JMenu("A*-Optionen");
    menuBar1.add(mainAOptionen);

    // The ButtonGroup keeps at most one heuristic selected, and Euklid is preselected below.
    ButtonGroup group1 = new ButtonGroup();
    group1.add(mnManhattan);
    group1.add(mnEuklid);
    group1.add(mnChebyshev);
    
  	mainAOptionen.add(mnManhattan);
    mnManhattan.addActionListener(this);
    mainAOptionen.add(mnEuklid);
    mnEuklid.addActionListener(this);
    mnEuklid.setSelected(true);
    mainAOptionen.add(mnChebyshev);
    mnChebyshev.addActionListener(this);
    
    mainAOptionen.addSeparator();
    mainAOptionen.add(mnAllowBidirectional);
    
    setJMenuBar(menuBar1);

    // Set font for all menu entries; separators are skipped
    for (int i=0; i < menuBar1.getComponentCount(); i++){
      // The cast holds because both components added to menuBar1 are JMenu.
      JMenu main = (JMenu) menuBar1.getComponent(i);
    	main.setFont(new Font("Arial", Font.BOLD, 16));
  	  for (int j=0; j < main.getItemCount(); j++) {
  	  	Component c = main.getItem(j);
  	  	// getItem returns null at a separator's position, and null fails the instanceof test.
  	  	if (!(c instanceof JMenuItem)) continue;
        JMenuItem mn = (JMenuItem) c;
        mn.setFont(new Font("Arial", Font.BOLD, 16));
      }
    }
  }

  /**
   * Recurses into each JPanel instead of setting its font, so the controls nested in panelWest and
   * panelSouth get the font; every other child gets it directly.
   */
  private void setFonts(Container cont, int size) {
    for (int i=0; i < cont.getComponentCount(); i++) { 
    	Component c = cont.getComponent(i);
      if(c instanceof JPanel)setFonts((JPanel)c, size); 
      else c.setFont(new Font("Arial", Font.BOLD, size));
    }
  }

  public void actionPerformed(ActionEvent e) {
  	// setButton runs first, so Start, Step and Stop are enabled according to chkStep before the
  	// run starts or stops.
  	if(e.getSource() == bnStartAction)    {setButton(); bnStartAction_click();}
  	if(e.getSource() == bnStopAction)    {setButton(); bnStopAction_click();}
  	// Toggling only swaps which of Step and Stop is enabled; a running timer is neither started
  	// nor stopped here.
  	if(e.getSource() == chkStep) {
  		if(chkStep.isSelected()){
  			bnStep.setEnabled(true);
  			bnStopAction.setEnabled(false);
  		} else {
  			bnStopAction.setEnabled(true);
  			bnStep.setEnabled(false);
  		}
  	}
  	// Timer ticks and Step clicks share this path, and the null check keeps both idle until a run
  	// has been started.
  	if((e.getSource() == myTimer || e.getSource() == bnStep) && nodeActual != null)   action();
  	if(e.getSource() == mnOpen)   {mnOpen_click();}
  	// Posting WINDOW_CLOSING takes the same path as the window's close button, which EXIT_ON_CLOSE
  	// turns into ending the program.
  	if(e.getSource() == mnClose)  {dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));}
  }
  
  private void mnOpen_click() {
    JFileChooser jFileChooser1 = new JFileChooser();
    jFileChooser1.setMultiSelectionEnabled(false);
    jFileChooser1.setCurrentDirectory(new File((String) System.getProperties().get("user.dir")));
    // Only APPROVE_OPTION loads, so a cancelled dialog loads nothing.
    if(JFileChooser.APPROVE_OPTION == jFileChooser1.showOpenDialog(this)){
      load(jFileChooser1.getSelectedFile().getPath());
    }
  }  
  
  /**
   * Reads one line and swaps commas for dots, so both "2,5" and "2.5" parse as 2.5; everything
   * else goes unchanged to Double.parseDouble.
   */
  double readDouble(LineNumberReader din) throws IOException {
  	String line = din.readLine();
  	line = line.replace(',', '.');
  	return Double.parseDouble(line);
  }
  
  private void load(String filename){
	  setTitle("11. Aufgabe: " + filename);
    double x = 0;
    double y = 0;
    // Cleared before reading, so a file that fails partway leaves only the nodes read so far; the
    // null nodeActual stops steps from running on the old graph.
    liste.clear();
    nodeActual = null;
    
    // try-with-resources closes fin, and with it the file, even when reading throws.
    try (FileInputStream fin = new FileInputStream(filename)) {
      InputStreamReader iin = new InputStreamReader(fin);
      LineNumberReader din = new LineNumberReader(iin);
      // File layout, one value per line: a type number, the node count, then for each node its
      // name, x, y, neighbour count and one neighbour name per line. For example "A", "0", "1,5",
      // "1", "B" gives node A at (0, 1.5) with one edge to B.
      fileTyp = Integer.parseInt(din.readLine());
      panelMitte.setFileTyp(fileTyp);
      int anzNodes = Integer.parseInt(din.readLine());
      // Sized for anzNodes entries with load factor 0.7. If two nodes share a name, both stay in
      // liste, but the map keeps only the later one, so edges to that name go to it.
      HashMap<String, Knoten> nodeMap = new HashMap<String, Knoten>(anzNodes, 0.7F);
      for (int i=0; i < anzNodes; i++){
            String bez = din.readLine();
            x = readDouble(din);
		        y = readDouble(din);
		        Knoten v = new Knoten(bez, x, y);
		        liste.add(v);
		        nodeMap.put(v.bez, v);
	        
            int anzNext = Integer.parseInt(din.readLine());
            for (int j=0; j < anzNext; j++){
            	bez = din.readLine();
              Kante kn = new Kante(bez);
              v.next.add(kn);
            }
          }
          // Edges are resolved in a second pass because a neighbour may appear later in the file
          // than the node that names it. An unknown name is printed and its edge dropped.
          for (Knoten v : liste){
            for(Kante kn: v.next){
              Knoten vNext = nodeMap.get(kn.bez);
              if(vNext == null)System.out.println("                                             vNext null");
              kn.next = vNext;
            }
            v.next.removeIf(kn -> kn.next == null);
          }
          
          // Start defaults to the first node and target to the last, in file order.
          cbStart.setModel(new DefaultComboBoxModel(liste));
          cbStart.setSelectedIndex(0);
          cbZiel.setModel(new DefaultComboBoxModel(liste));
          cbZiel.setSelectedIndex(liste.size()-1);

          setButton();
  
          // Recalculates the dimensions for the new graph, then paints the panel with it at once.
          panelMitte.setDim();
          panelMitte.update(panelMitte.getGraphics());
        } catch (FileNotFoundException e1){
          System.err.println("Datei war nicht vorhanden!");
        } catch (IOException ee){
          System.err.println("IOException: " + ee);}
  }

  /**
   * Start is always enabled here; exactly one of Step and Stop is enabled, chosen by chkStep as in
   * the toggle in actionPerformed.
   */
  private void setButton() {
  	bnStartAction.setEnabled(true);
		if(chkStep.isSelected()) {
			bnStep.setEnabled(true);
			bnStopAction.setEnabled(false);
		}else {
			bnStopAction.setEnabled(true);
			bnStep.setEnabled(false);
		}
  }

	private void setSpielfeld() {
  	bnStopAction.setEnabled(true);
  	bnStartAction.setEnabled(true);
  	bnStep.setEnabled(true);
		
  	panelMitte.updateUI();
	}

	/**
	 * Runs Knoten.init on each node, then maps the colouring of a previous run back: closed nodes
	 * return to start, ziel or unknown by their flags, and open and path nodes return to unknown.
	 * It runs before bnStartAction_click marks the new start and target, so the flags read here
	 * are whatever they are at that point.
	 */
	private void clear_init_Nodes() {
		for (Knoten v:liste) {
			v.init();
			if(v.getStatus() == Status.closedList)  {
				if(v.start) v.setStatus(Status.start);
				else if(v.ziel) v.setStatus(Status.ziel);
				else v.setStatus(Status.unknown);
			}
			if(v.getStatus() == Status.openList)    v.setStatus(Status.unknown);
			if(v.getStatus() == Status.path)        v.setStatus(Status.unknown);
		}
		panelMitte.updateUI();
	}

	/**
	 * No selection (index -1) or start equal to target is rejected with an error dialog before any
	 * node is touched, so a rejected click leaves the last run's colours as they were.
	 */
	private void bnStartAction_click() {
		int indexStart = cbStart.getSelectedIndex();
		int indexZiel  = cbZiel.getSelectedIndex();
		
		if(indexStart < 0) {
			Basis.Error("Fehler", "Sie haben keinen Startpunkt ausgewählt");
			return;
		}
		if(indexZiel < 0) {
			Basis.Error("Fehler", "Sie haben keinen Zielpunkt ausgewählt");
			return;
		}
		if(indexStart == indexZiel) {
			Basis.Error("Fehler", "Der Startpunkt ist identisch mit dem Zielpunkt");
			return;
		}
		
		nodeStart = liste.get(indexStart); 
		nodeZiel = liste.get(indexZiel); 

		clear_init_Nodes();
		nodeStart.start = true; nodeStart.setStatus(Status.start);
		nodeZiel.ziel = true;   nodeZiel.setStatus(Status.ziel);

		openList.clear();
		closeList.clear();

		if(debugframe == null)	debugframe = new DebugFrame(this);
		debugframe.clear();
		debugframe.add("Start: " + nodeStart);
		// These zeros seed the sums in action, where each neighbour's f is nodeActual.f plus the
		// edge length.
		nodeStart.f = 0;
		nodeStart.g = 0;
		nodeStart.distance2Ziel  = 0;
		nodeActual = nodeStart; //Startknoten
		debugframe.add("\n Startknoten: " + nodeActual);
		nodeActual.setStatus(Status.path);

		count = 0;
		// In step mode nothing runs until Step is clicked; otherwise the timer drives action at
		// the slider's delay.
		if(!chkStep.isSelected()) myTimer.start();
	}
	
	/**
	 * One search step, run once per timer tick or per click on Step. It needs nodeActual and
	 * nodeZiel, which bnStartAction_click sets, and opens the log window again if it was closed.
	 */
	private void action() {
		
		// Two decimals in the log in the default locale's format, so 5 prints as "5.00" or "5,00".
		DecimalFormat df = new DecimalFormat("#0.00");
		if(debugframe == null)	debugframe = new DebugFrame(this);
		debugframe.add("\n\n\n in action");
		
		// Pre-increment, so the label shows 1 on the first step.
		labelErg.setText("Aktueller Lauf:" + ++count);
 
		// Checked after the increment, so the 5001st call stops the timer and returns without
		// expanding anything; count is reset only by a new start, so each later Step click shows
		// the message again.
		if(count > 5000) {
			myTimer.stop();
      Basis.Message("Algorithmus", "Der Algorithmus wurde abgebrochen, zuviele Durchgänge");           
			return;
		}
		
		// For each edge of nodeActual, f is the summed straight-line edge lengths from the start,
		// g is the heuristic to nodeZiel, and f+g goes into distance2Ziel. Example: nodeActual at
		// (0,0) with f 2 and a neighbour at (3,4) gives f_akt 5 and f 7; with the target at (3,8),
		// Euklid gives g 4, so f+g is 11.
		for (Kante kn : nodeActual.next) {

			Knoten node = kn.next;
			double dx = node.x - nodeActual.x;
			double dy = node.y - nodeActual.y;
			double f  = 0;
			double g  = 0;
			double f_akt = 0;
			f_akt = Math.sqrt(dx*dx + dy*dy);
			f = nodeActual.f + f_akt;
			g = calcDistanz(node, nodeZiel);
			
			// Expanded nodes are skipped even if this path would be shorter; the values computed
			// above go only to the log.
			if(closeList.contains(node)) {
				debugframe.add("node schon in closeList: " + node + "    f_akt:" + df.format(f_akt) + "       f:" + df.format(f) + "     g:" + df.format(g) +  "     f+g:" + df.format(f+g));
				continue;
			}

			// A node counts as already reached whenever distance2Ziel is not Double.MAX_VALUE, so
			// every node must carry that value before a run starts. bnStartAction_click sets the start
			// node to 0, so it counts as reached and is never added to openList.
			if(node.distance2Ziel != Double.MAX_VALUE) { // schon in OpenList
				// Only a strictly smaller sum replaces the stored values and points prev at
				// nodeActual; an equal sum keeps the earlier parent, and the node stays in
				// openList either way.
				if(f + g < node.distance2Ziel) {
					debugframe.add("f+g < node.distance2Zie:     f_akt:" + df.format(f_akt) + "       f:" + df.format(f) + "     g:" + df.format(g) +  "     f+g:" + df.format(f+g) + " alter Wert: " + df.format(node.distance2Ziel));
					node.f = f;
					node.g = g;
					node.distance2Ziel = f + g;
					node.prev = nodeActual;
				} else {
					debugframe.add("node bleibt in openList: " + node + "    f_akt:" + df.format(f_akt) + "       f:" + df.format(f) + "     g:" + df.format(g) +  "     f+g:" + df.format(f+g));
				}
			} else {   // neuer eintrag, noch nicht in OpenList
				node.f = f;
				node.g = g;
				node.distance2Ziel  = f + g;
				openList.add(node);
				node.setStatus(Status.openList);
				panelMitte.updateUI();
				debugframe.add("node in openList: " + node + "    f_akt:" + df.format(f_akt) + "       f:" + df.format(f) + "     g:" + df.format(g) +  "     f+g:" + df.format(f+g));
				node.prev = nodeActual;
			}
		}
		// The expanded node moves to closeList; for the start node, which never entered openList,
		// the remove does nothing.
		nodeActual.setStatus(Status.closedList);
		openList.remove(nodeActual);
		closeList.add(nodeActual);
		// The run ends only when openList is empty, not when nodeZiel is expanded, so every node
		// reachable from the start is closed first. calcDistanz gives 0 from nodeZiel to itself,
		// so a reached target's distance2Ziel equals the edge lengths summed along its path.
		if(openList.size() == 0) {
			myTimer.stop();
      Basis.Message("A* Algorithmus", "Der Algorithmus wurde beendet, Liste leer");
      debugframe.add("\n\nErgebnis:" + df.format(nodeZiel.distance2Ziel) + "     Anzahl Lauf:" + count);
			drawRoute();
			labelErg.setText("Ergebnis:" + df.format(nodeZiel.distance2Ziel) + "     Anzahl Lauf:" + count);
			return;
		}
		
		// Collections.min picks the next node by Knoten's compareTo, which Knoten must provide as
		// a Comparable.
		nodeActual = Collections.min(openList);
		nodeActual.setStatus(Status.path);
		panelMitte.updateUI();
		debugframe.add("\n closeList:\n" + closeList);
		debugframe.add("\n openList:\n" + openList);
		debugframe.add("\n nodeActual: Min Node aus openList: " + nodeActual);
		
	}

	/**
	 * Follows prev links back from nodeZiel and stops at the first node whose prev is null,
	 * setting each node to path status; reversing the list makes the log read from that node to
	 * the target.
	 */
	private void drawRoute() {
		ArrayList<Knoten> ergListe = new ArrayList<Knoten>();
		for(Knoten node = nodeZiel; node != null; node = node.prev) {
			node.setStatus(Status.path);
			ergListe.add(node);			
		}
		Collections.reverse(ergListe);
		debugframe.add("\n Ergebnis:\n: " + ergListe);

		panelMitte.updateUI();
	}

	/**
	 * Returns the heuristic chosen in the menu. For a node at (3,4) and the target at (0,0):
	 * Manhattan gives 3+4=7, Euklid 5 and Chebyshev max(3,4)=4. With none selected it returns 0.
	 */
	private double calcDistanz(Knoten node, Knoten nodeZiel) {
		if(mnManhattan.isSelected()) return Math.abs(node.x - nodeZiel.x) + Math.abs(node.y - nodeZiel.y);
		if(mnEuklid.isSelected()) {
			double a = node.x - nodeZiel.x;
			double b = node.y - nodeZiel.y;
			return (Math.sqrt(a*a + b*b));
		}
		if(mnChebyshev.isSelected()) return  (Math.max(Math.abs(node.x - nodeZiel.x), Math.abs(node.y - nodeZiel.y)));
		return 0;
	}

	/**
	 * Stops only the timer; nodeActual and both lists stay, so checking the Step box and clicking
	 * Step continues the same run.
	 */
	private void bnStopAction_click() {
	  myTimer.stop();
	}
	
	/**
	 * setDelay also applies to the following ticks of a timer that is already running.
	 */
	private void sliderTimer_Click() {
    int value = sliderTimer.getValue();
    myTimer.setDelay(value);
    labelSpeed.setText(sliderTimer.getValue() + " ms");
  }

	
  /**
   * Nothing is closed here; dropping the reference makes the next start or step build a fresh
   * DebugFrame.
   */
  public  void closeDebugWindows() {
  	debugframe = null;
  }
  

	/**
	 * The constructor lays out all controls and menus before the frame is shown.
	 */
	public static void main(String[] args) {
		EvdaTor frame = new EvdaTor();
    frame.setVisible(true);
	}
}
