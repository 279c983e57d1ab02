/*
 * Shows a dialog that builds a PSICQUIC query and sends it to the chosen PSICQUIC web service on a
 * background thread, then loads the returned interactions as a graph. The query is either typed
 * freely or assembled term by term. actionPerformed routes every click: Add To Query turns the
 * parameter widgets into query syntax through checkField and checkOperand. The search buttons
 * resolve the endpoint into databaseChoice with checkDatabase before starting psicquicSearch.
 * psicquicSearch pages through the results 200 at a time, merges them into one PSI-MI XML entry
 * set, writes it to a temporary file and hands that file to openXMLFileInNetwork. databaseChoice,
 * fieldChoice, operandChoice and numAdded are shared state, each set before the step that reads
 * it.
 */
package dev.org.seltarix.plugin.psicquic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.hupo.psi.mi.psicquic.wsclient.PsicquicClientException;
import org.hupo.psi.mi.psicquic.wsclient.XmlPsicquicClient;
import org.hupo.psi.mi.psicquic.wsclient.XmlSearchResult;
import org.seltarix.AppFrame;
import org.seltarix.file.psi_mi.Psi2_5XmlHandler;
import org.seltarix.gui.Console;
import org.seltarix.tasks.LoadFileWorker;
import org.seltarix.tasks.LongTaskMediator;

import psidev.psi.mi.xml.PsimiXmlWriter;
import psidev.psi.mi.xml.model.EntrySet;

/**
 * The dialog is its own listener for every button and combo box, so all input handling goes
 * through actionPerformed, which tells controls apart by event source.
 */
public class PsicquicSearchDialog5 extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Service endpoint set by checkDatabase on the event thread before the search thread starts,
	 * since psicquicSearch reads it when it builds the client.
	 */
	private String databaseChoice=""; //value for choice of database
	/**
	 * Query field prefix such as species:, or empty for All; checkField only overwrites it on a
	 * known label, so an unknown label keeps the previous prefix.
	 */
	private String fieldChoice=""; //value for choice of field
	/**
	 * Operator text for the next term; checkOperand appends to it, so actionPerformed empties it
	 * before each Add To Query, otherwise operators would pile up, e.g. "AND OR ".
	 */
	private String operandChoice=""; //value for choice of operand

	//General SearchPanel
	private JPanel generalSearchPanel;
	private JLabel generalLabel; //label for the General Search TextArea
	private JTextArea generalArea; //Display panel for typing the search
	private JLabel databaseHeader; //label for the database combo box
	private JComboBox databaseBox; //List of available databases
	private JButton generalSearchButton; //Button to start Search
	private JProgressBar generalProgressBar; //Progress Bar display
	private JLabel generalProgressLabel; //Text field on the progress bar

	//Advanced Search Panel
	private JPanel advancedSearchPanel;
	private JLabel advancedQuery; //Label for the Advanced Query TextArea
	private JTextArea advancedArea; //Display panel for final advanced query

	//Parameters Panel
	private JPanel parametersPanel;
	/**
	 * 0 means the next term starts the query, 1 means it is joined without brackets, and 2 or more
	 * means the existing query is wrapped in parentheses first; only Clear sets it back to 0.
	 */
	private int numAdded=0; //Number of times an argument was added to the query, used logicaly to know which operand to add
	private JTextArea addArea; //Display Panel for third step addition
	private JLabel fieldLabel; //label for field choice
	private JComboBox fieldBox; //Combo box for field choice
	private JLabel operandLabel; //label for operand choice
	private JComboBox operandBox; //Combo box for operand choice
	private JCheckBox notCheckBox; //Check box to negate the added term

 	//Advanced Search panel, below the Parameters Panel
	private JLabel advancedDatabaseLabel; //Label for the advanced Databases combo box
	private JComboBox advancedDatabaseBox; //Combo Box for the advanced Search Databases

	//Buttons in Advanced Search panel
	private JButton addToQueryButton; //Button to add choice to the advanced query text field
	private JButton advancedSearchButton; //Button to start Advanced Search
	private JButton clearButton;

	public PrintStream pXML1;

	/**
	 * Builds the widgets, then centres the dialog over the application's main frame rather than
	 * over the owner passed in.
	 */
	public PsicquicSearchDialog5(Frame owner, ActionListener actionListener) {
		super(owner);
		initialize();
		setLocationRelativeTo(AppFrame.getInstance());
	}

	/**
	 * Stacks the general search panel, a progress row and the advanced search panel, which nests
	 * the parameters panel, in one GridBag content pane. Each panel reuses a single constraints
	 * object, and every field set for one widget carries over to the next add. Each weight or
	 * inset raised for one widget is therefore set back to zero right after it.
	 */
	private void initialize() {

		JPanel contentPanePanel = new JPanel(new GridBagLayout());
		contentPanePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPanePanel);
		this.setSize(500, 500);
		this.setMinimumSize(new Dimension(400, 400));
		this.setTitle("Psicquic Search");
		this.setResizable(true);
		this.setLayout(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;

		/////General Search Panel
		generalSearchPanel = new JPanel();
		TitledBorder generalTB=BorderFactory.createTitledBorder("General Search");
		generalSearchPanel.setBorder(generalTB);
		generalSearchPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gSP=new GridBagConstraints();
		gSP.fill=GridBagConstraints.BOTH;

		//Text Area
		generalLabel=new JLabel("Query");
		gSP.gridx=1;
		gSP.gridy=1;
		gSP.gridwidth=2;
		gSP.gridheight=1;
		generalSearchPanel.add(generalLabel,gSP);

		generalArea=new JTextArea();
		generalArea.setLineWrap(true);
		generalArea.setWrapStyleWord(true);
		gSP.gridx=1;
		gSP.gridy=2;
		gSP.weightx=1;
		gSP.weighty=1;
		gSP.gridwidth=10;
		gSP.gridheight=1;
		generalSearchPanel.add(generalArea,gSP);
		// Only the query area takes spare space in this panel; zeroing the weights keeps the
		// label, combo and button at their preferred size.
		gSP.weightx=0;
		gSP.weighty=0;

		//Database Choice
		databaseHeader=new JLabel("Database:");
		gSP.gridx=1;
		gSP.gridy=3;
		gSP.gridwidth=1;
		gSP.gridheight=1;
		generalSearchPanel.add(databaseHeader,gSP);

		// Selecting an item does nothing by itself, because actionPerformed has no branch for this
		// box; the selection is read only when Search is pressed. The labels must match the
		// literals in checkDatabase exactly.
		databaseBox= new JComboBox();
		databaseBox.addItem("BioGrid");
		databaseBox.addItem("DIP");
		databaseBox.addItem("ChEMBL");
		databaseBox.addItem("IntAct");
		databaseBox.addItem("iRefIndex");
		databaseBox.addItem("InnateDB");
		databaseBox.addItem("Reactome");
		databaseBox.addItem("MatrixDB");
		databaseBox.addItem("MINT");
		databaseBox.addItem("MPIDB");
		databaseBox.addActionListener(this);
		gSP.gridx=2;
		gSP.gridy=3;
		gSP.gridwidth=GridBagConstraints.REMAINDER;
		gSP.gridheight=1;
		generalSearchPanel.add(databaseBox,gSP);
		gSP.gridwidth=1;

		//SearchButton
		generalSearchButton= new JButton("Search");
		generalSearchButton.addActionListener(this);
		gSP.gridx=3;
		gSP.gridy=4;
		gSP.gridwidth=GridBagConstraints.REMAINDER;
		gSP.gridheight=1;
		gSP.weightx=0;
		gSP.anchor=GridBagConstraints.WEST;
		gSP.insets.top=5;
		generalSearchPanel.add(generalSearchButton,gSP);
		gSP.insets.top=0;
		gSP.gridwidth=1;
		gSP.anchor=GridBagConstraints.CENTER;

		c.gridx=1;
		c.gridy=1;
		c.weightx=1;
		c.weighty=0.5;
		c.gridwidth=10;
		c.gridheight=5;
		this.getContentPane().add(generalSearchPanel,c);

		////Progress Panel
		generalProgressBar = new JProgressBar(0,100);
		generalProgressBar.setMinimumSize(new Dimension(200,20));
		generalProgressBar.setMaximumSize(new Dimension(200,20));
		// Hidden until a search starts; actionPerformed shows it and stopProgressBar hides it
		// again.
		generalProgressBar.setVisible(false);
		
		c.gridx=1;
		c.gridy=6;
		c.gridwidth=10;
		c.gridheight=1;
		c.weighty=0;
		c.insets.top=10;
		c.insets.bottom=10;
		this.getContentPane().add(generalProgressBar,c);

		generalProgressLabel=new JLabel("");
		this.getContentPane().add(generalProgressLabel,c);
		generalProgressLabel.setVisible(false);

		c.insets.top=0;
		c.insets.bottom=0;

		////Advanced Search
		advancedSearchPanel = new JPanel();
		TitledBorder advancedTB=BorderFactory.createTitledBorder("Advanced Search");
		advancedSearchPanel.setBorder(advancedTB);
		advancedSearchPanel.setLayout(new GridBagLayout());

		GridBagConstraints aSP=new GridBagConstraints();
		aSP.fill=GridBagConstraints.BOTH;

		//query
		advancedQuery=new JLabel("Query");
		aSP.gridx=1;
		aSP.gridy=1;
		aSP.gridwidth=10;
		aSP.gridheight=1;
		advancedSearchPanel.add(advancedQuery,aSP);

		advancedArea=new JTextArea();
		advancedArea.setLineWrap(true);
		advancedArea.setWrapStyleWord(true);
		// Read-only, so the advanced query can only grow through Add To Query, which keeps
		// numAdded in step with the terms shown.
		advancedArea.setEditable(false);
		advancedArea.setBackground(new Color(215,215,215));
		advancedArea.setForeground(Color.BLACK);
		aSP.gridx=1;
		aSP.gridy=2;
		aSP.weightx=1.0;
		aSP.weighty=0.5;
		aSP.gridwidth=10;
		aSP.gridheight=1;
		advancedSearchPanel.add(advancedArea,aSP);
		aSP.weighty=0.0;

		//Parameters Panel
		parametersPanel = new JPanel();
		TitledBorder parametersTB = BorderFactory.createTitledBorder("Parameters");
		parametersPanel.setBorder(parametersTB);
		parametersPanel.setLayout(new GridBagLayout());

		GridBagConstraints pC= new GridBagConstraints();
		pC.fill=GridBagConstraints.BOTH;

		addArea=new JTextArea();
                addArea.setLineWrap(true);
                addArea.setWrapStyleWord(true);
		pC.gridx=1;
		pC.gridy=1;
		pC.weightx=1.0;
		pC.gridwidth=9;
		pC.gridheight=1;
		parametersPanel.add(addArea,pC);
		pC.weightx=0.0;

		//field choice
		fieldLabel=new JLabel("Field:");
                pC.gridx=1;
                pC.gridy=4;
                pC.gridwidth=1;
                pC.gridheight=1;
		parametersPanel.add(fieldLabel,pC);

		fieldBox=new JComboBox();
		// These labels must match the literals in checkField, which compares with ==; that matches
		// because the same string literals are interned.
		fieldBox.addItem("All");
		fieldBox.addItem("Participant ID");
		fieldBox.addItem("Interaction ID");
		fieldBox.addItem("Detection Method");
		fieldBox.addItem("Interaction Type");
		fieldBox.addItem("Organism");
		fieldBox.addItem("PubMed ID");
		fieldBox.addItem("Authour");
		fieldBox.addActionListener(this);
                pC.gridx=2;
                pC.gridy=4;
                pC.gridwidth=1;
                pC.gridheight=1;
		parametersPanel.add(fieldBox,pC);

		//operator choice
		operandLabel=new JLabel("Operand:");
                pC.gridx=1;
                pC.gridy=5;
                pC.gridwidth=1;
                pC.gridheight=1;
		parametersPanel.add(operandLabel,pC);

		operandBox=new JComboBox();
		operandBox.addItem("AND");
		operandBox.addItem("OR");
		// Disabled until the first term is added, since the first term takes no operator; Clear
		// disables it again.
		operandBox.setEnabled(false);
                operandBox.addActionListener(this);
                pC.gridx=2;
                pC.gridy=5;
                pC.gridwidth=1;
                pC.gridheight=1;
		parametersPanel.add(operandBox,pC);

		// Read only for the second and later terms; ticking it for the first term has no effect.
		notCheckBox=new JCheckBox("NOT");
		pC.gridx=3;
                pC.gridy=5;
                pC.gridwidth=GridBagConstraints.REMAINDER;
                pC.gridheight=1;
		pC.weightx=1.0;
                parametersPanel.add(notCheckBox,pC);
		pC.weightx=0.0;
		
		//Add button
		addToQueryButton=new JButton("Add To Query");
		addToQueryButton.addActionListener(this);
                pC.gridx=9;
                pC.gridy=6;
                pC.gridwidth=1;
                pC.gridheight=1;
		pC.weightx=1.0;
                parametersPanel.add(addToQueryButton,pC);
		pC.weightx=0.0;

		//clear button
		clearButton= new JButton("Clear");
		clearButton.addActionListener(this);
		pC.gridx=4;
		pC.gridy=6;
		pC.gridwidth=1;
		pC.gridheight=1;
		pC.weightx=1.0;
		parametersPanel.add(clearButton,pC);
		pC.weightx=0.0;
		
		aSP.gridx=1;
		aSP.gridy=3;
		aSP.gridwidth=9;
		aSP.gridheight=3;
		advancedSearchPanel.add(parametersPanel,aSP);

		//Database
		advancedDatabaseLabel=new JLabel("Database:");
		aSP.gridx=1;
		aSP.gridy=6;
		aSP.gridwidth=1;
		aSP.gridheight=1;
		aSP.weightx=0;
		advancedSearchPanel.add(advancedDatabaseLabel,aSP);

		advancedDatabaseBox = new JComboBox();
                advancedDatabaseBox.addItem("BioGrid");
                advancedDatabaseBox.addItem("DIP");
                advancedDatabaseBox.addItem("ChEMBL");
                advancedDatabaseBox.addItem("IntAct");
                advancedDatabaseBox.addItem("iRefIndex");
                advancedDatabaseBox.addItem("InnateDB");
                advancedDatabaseBox.addItem("Reactome");
                advancedDatabaseBox.addItem("MatrixDB");
                advancedDatabaseBox.addItem("MINT");
                advancedDatabaseBox.addItem("MPIDB");
		advancedDatabaseBox.addActionListener(this);
                aSP.gridx=2;
                aSP.gridy=6;
                aSP.gridwidth=GridBagConstraints.REMAINDER;
                aSP.gridheight=1;
		aSP.weightx=1.0;
                advancedSearchPanel.add(advancedDatabaseBox,aSP);
		aSP.gridwidth=1;
		aSP.weightx=0;

		//final search button
		advancedSearchButton=new JButton("Advanced Search");
		advancedSearchButton.addActionListener(this);
                aSP.gridx=2;
                aSP.gridy=7;
                aSP.gridwidth=1;
                aSP.gridheight=1;
		aSP.weightx=1.0;
		aSP.insets.top=5;
                advancedSearchPanel.add(advancedSearchButton,aSP);
		aSP.insets.top=0;
		aSP.weightx=0;
		
		c.gridx=1;
		c.gridy=10;
		c.gridwidth=10;
		c.gridheight=10;
		c.weightx=1;
		c.weighty=0.5;
		this.getContentPane().add(advancedSearchPanel,c);


	}


	@Override
	public void actionPerformed(ActionEvent e) {

		// An empty query is ignored and the buttons stay enabled. Otherwise both search buttons are
		// disabled before the thread starts, and psicquicSearch re-enables them on every outcome, so
		// two searches cannot run at once.
		if (e.getSource()==generalSearchButton && !generalArea.getText().isEmpty()){
			generalProgressBar.setVisible(true);
			generalProgressBar.setIndeterminate(true);
			generalProgressBar.setStringPainted(true);
			generalProgressBar.setString("Psicquic Search in progress...");
			generalSearchButton.setEnabled(false);
			advancedSearchButton.setEnabled(false);

			// Resolves the endpoint into databaseChoice before the search thread reads it.
			checkDatabase((String)databaseBox.getSelectedItem());
			
			// The network calls run off the event dispatch thread, so the dialog keeps repainting
			// while pages are fetched.
			Thread searchThread = new Thread(){ public void run() { psicquicSearch(generalArea.getText()); } };
			searchThread.start();

		}
		else if(e.getSource()==advancedSearchButton && !advancedArea.getText().isEmpty()){
			// Same flow as the general search, using the assembled advanced query and the progress
			// bar shared above both panels.
			generalProgressBar.setVisible(true);
			generalProgressBar.setIndeterminate(true);
			generalProgressBar.setStringPainted(true);
			generalProgressBar.setString("Psicquic Search in progress...");
			advancedSearchButton.setEnabled(false);
			generalSearchButton.setEnabled(false);
			
			checkDatabase((String)advancedDatabaseBox.getSelectedItem());

			Thread searchThread = new Thread(){ public void run() { psicquicSearch(advancedArea.getText()); } };
			searchThread.start();

		}
		else if (e.getSource()==clearButton){
			// Returns the builder to its start state, so the next Add To Query begins a new query
			// without an operator; the field prefix and the term box are left as they are.
			advancedArea.setText("");
			numAdded=0;
			operandChoice="";
			operandBox.setEnabled(false);
		}
		else if(e.getSource()==addToQueryButton && !addArea.getText().isEmpty()){
			// The field prefix is set before branching because every branch uses it. operandChoice
			// is emptied because checkOperand appends rather than assigns.
			checkField((String)fieldBox.getSelectedItem());
			operandChoice="";

			if(numAdded==0){
				// A term containing a space is wrapped in quotes unless it already starts or ends
				// with one. For example, Organism with homo sapiens gives species:"homo sapiens",
				// and human gives species:human. An empty term never reaches here, so charAt(0) is
				// in range.
				if(!addArea.getText().contains(" ") || addArea.getText().charAt(0)=='"' || addArea.getText().charAt(addArea.getText().length()-1)=='"'){
					advancedArea.setText(operandChoice+fieldChoice+addArea.getText());
				}
				else{			
					advancedArea.setText(operandChoice+fieldChoice+"\""+addArea.getText()+"\"");
				}
				operandBox.setEnabled(true);
			}
			else if(numAdded==1){
				// From the second term on, the operator and optional NOT come first; e.g. OR, NOT
				// and Organism with mouse appends " OR NOT species:mouse".
				checkOperand((String)operandBox.getSelectedItem());
				if(notCheckBox.isSelected()){
					operandChoice+="NOT ";
				}
				if(!addArea.getText().contains(" ") || addArea.getText().charAt(0)=='"' || addArea.getText().charAt(addArea.getText().length()-1)=='"'){
					advancedArea.setText(advancedArea.getText()+" "+operandChoice+fieldChoice+addArea.getText());
				}
				else{
					advancedArea.setText(advancedArea.getText()+" "+operandChoice+fieldChoice+"\""+addArea.getText()+"\"");
				}
			}
			else{
				checkOperand((String)operandBox.getSelectedItem());
                                if(notCheckBox.isSelected()){
                                        operandChoice+="NOT ";
                                }
				if(!addArea.getText().contains(" ") || addArea.getText().charAt(0)=='"' || addArea.getText().charAt(addArea.getText().length()-1)=='"'){
					// From the third term on, the existing query is bracketed so earlier terms
					// stay grouped before the new operator. For example, a AND b then OR c gives
					// "(a AND b) OR c", and a further AND d gives "((a AND b) OR c) AND d".
					advancedArea.setText("("+advancedArea.getText()+") "+operandChoice+fieldChoice+addArea.getText());
				}
				else{
					advancedArea.setText("("+advancedArea.getText()+") "+operandChoice+fieldChoice+"\""+addArea.getText()+"\"");
				}
			}
			// Counts terms so the next press takes the right branch; the term box is emptied ready
			// for the next term.
			numAdded++;
			addArea.setText("");
		}

	}

	/**
	 * Appends the operator with a trailing space rather than assigning it; an unknown label adds
	 * nothing.
	 */
	private void checkOperand(String operand){
		if (operand=="AND"){
			operandChoice+="AND ";
		}
		else if (operand=="OR"){
			operandChoice+="OR ";
		}
	}

	/**
	 * Maps a field label to its query field prefix, or to an empty prefix for All so the term is
	 * matched against every field.
	 */
	private void checkField(String field){
		if (field=="All"){
			fieldChoice="";
		}
		else if(field=="Participant ID"){
			fieldChoice="id:";
		}
		else if (field=="Interaction ID"){
			fieldChoice="interaction_id:";
		}
		else if (field=="Detection Method"){
			fieldChoice="detmethod:";
		}
		else if (field=="Interaction Type"){
			fieldChoice="type:";
		}
		else if (field=="Organism"){
			fieldChoice="species:";
		}
		else if (field=="PubMed ID"){
			fieldChoice="pubid:";
		}
		else if (field=="Authour"){
			fieldChoice="pubauth:";
		}
	}

	/**
	 * Maps a database label to its PSICQUIC web service endpoint. A label with no match leaves
	 * databaseChoice unchanged, so the previously chosen endpoint would be searched.
	 */
	private void checkDatabase(String database){
		if (database=="BioGrid"){
                        databaseChoice="http://tyerslab.bio.ed.ac.uk:8080/psicquic-ws/webservices/psicquic";
                }
                else if (database=="DIP"){
                        databaseChoice="http://imex.mbi.ucla.edu/psicquic-ws/webservices/psicquic";
                }
                else if (database=="ChEMBL"){
                        databaseChoice="http://www.ebi.ac.uk/Tools/webservices/psicquic/chembl/webservices/psicquic";
                }
                else if (database=="IntAct"){
                        databaseChoice="http://www.ebi.ac.uk/Tools/webservices/psicquic/intact/webservices/psicquic";
                }
                else if (database=="iRefIndex"){
                        databaseChoice="http://biotin.uio.no:8080/psicquic-ws/webservices/psicquic";
                }
                else if (database=="InnateDB"){
                        databaseChoice="http://imex.innatedb.com/webservices/psicquic";
                }
                else if (database=="Reactome"){
                        databaseChoice="http://brie8.cshl.edu:8080/psicquic-ws-reactome/webservices/psicquic";
                }
                else if (database=="MatrixDB"){
                        databaseChoice="http://matrixdb.ibcp.fr:8080/webservices/psicquic";
                }
                else if (database=="MINT"){
                        databaseChoice="http://mint.bio.uniroma2.it/mint/psicquic/webservices/psicquic";
                }
                else if (database=="MPIDB"){
                        databaseChoice="http://www.jcvi.org/mpidb/servlet/webservices/psicquic";
                }
		
	}


	/**
	 * Loads the written file through the PSI-MI 2.5 handler. A failed load is reported on the
	 * console and the progress label instead of being thrown back to psicquicSearch.
	 */
	private void openXMLFileInNetwork(final File tempFile) {

		Psi2_5XmlHandler psiHandler = new Psi2_5XmlHandler();
		
		LongTaskMediator m = new LongTaskMediator();
		LoadFileWorker loadFileWorker = new LoadFileWorker(tempFile, psiHandler, true);
		// Runs the load worker through LongTaskMediator before its result is read below.
		m.run(loadFileWorker, false, null);
		try {
			// get() waits for the worker to finish and rethrows any failure from the load, which
			// the catch turns into an error message.
			loadFileWorker.get();
		
		} catch (Exception e) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "The search could not be completed "+e.getMessage());
			generalProgressLabel.setText("Psicquic Search was not successful. Please check the input.");
		}
	}
	
	/**
	 * Undoes all three settings made when a search starts, so the next search shows the bar from a
	 * fresh state.
	 */
	private void stopProgressBar(){
		generalProgressBar.setVisible(false);
		generalProgressBar.setIndeterminate(false);
		generalProgressBar.setStringPainted(false);
	}
	
	
	/**
	 * Runs on the search thread. It fetches the first page and stops early when the service
	 * reports zero results; otherwise it fetches the rest, merges them and writes them to a temp
	 * file for loading. Every outcome, an exception included, hides the progress bar and
	 * re-enables both search buttons.
	 */
	private void psicquicSearch(String query){

		try{
		XmlPsicquicClient clientXML= new XmlPsicquicClient(databaseChoice); //Set Client
		XmlSearchResult searchResultXML = null;
		EntrySet set=null; //temp holder for entries in search
			EntrySet finalEntry=null;//final entry results holder
			
		int searchError=0; //error holder for psicquic search
		// Asks for up to 200 results from offset 0; this page's entry set becomes the container
		// every later page is merged into.
		searchResultXML=clientXML.getByQuery(query,0,200);
		finalEntry=searchResultXML.getEntrySet();
		
		//If the search found nothing, tell the user
		if(searchResultXML.getTotalResults()==0){
			// A zero total skips the temp file and the graph load entirely.
			JOptionPane.showMessageDialog(this, "No interactions that meet the criteria were found.");
			stopProgressBar();
			generalSearchButton.setEnabled(true);
			advancedSearchButton.setEnabled(true);
			generalProgressLabel.setVisible(true);
		}
		else{
				// The name leaves out the query, whose colons, quotes and length some file systems reject.
				File tempFile=File.createTempFile("psicquic_", ".xml");

					// The file must outlive this method because the graph is loaded from it
					// afterwards; it is removed when the JVM exits.
					tempFile.deleteOnExit();

					//fetch the remaining results in pages of 200
					int pageCount = (searchResultXML.getTotalResults())/200+1;

					// pageCount is the total/200+1, and page 0 is already in hand. For example,
					// 450 results give 3, so offsets 200 and 400 are fetched here. Each page's
					// entries are appended to the first entry set, so the file holds every result
					// in one set.
					for(int count=1; count<pageCount;count++){
						searchResultXML=clientXML.getByQuery(query, 200*count,200);
						set=searchResultXML.getEntrySet();
						finalEntry.getEntries().addAll(set.getEntries());
					}
			if (searchError==0){
					//open the Network
					generalProgressLabel.setText("Psicquic Search completed and successful.");

					//write out the XML
					FileOutputStream outXML=new FileOutputStream(tempFile);
					// The stream is closed before loading so the whole XML is on disk when
					// openXMLFileInNetwork reads it.
					PrintStream pXML =new PrintStream(outXML);
					PsimiXmlWriter writer = new PsimiXmlWriter();
					writer.write(finalEntry, pXML);
					pXML.close();
					
					// Runs on this search thread, so waiting for the load worker does not block
					// the dialog.
					openXMLFileInNetwork(tempFile);
				}

			stopProgressBar();
			generalSearchButton.setEnabled(true);
			advancedSearchButton.setEnabled(true);
			generalProgressLabel.setVisible(true);
		}
		}
		catch(Exception e){
							
			stopProgressBar();
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "The search could not be completed "+e.getMessage());
			generalProgressLabel.setText("Psicquic Search was not successful. Please check the input.");
			// Only client exceptions print a stack trace; every failure is logged to the console
			// and also shown to the user in a message dialog.
			if (e.getClass()==PsicquicClientException.class){
			e.printStackTrace();
			}
			JOptionPane.showMessageDialog(this, "The search could not be completed. Please Check the input.");
			generalSearchButton.setEnabled(true);
			advancedSearchButton.setEnabled(true);
		}	

	}
}
