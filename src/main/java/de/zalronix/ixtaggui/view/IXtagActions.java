package de.zalronix.ixtaggui.view;

import de.zalronix.contex.execution.ExecutionContext;
import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.layout.api.LayoutFactory;
import de.zalronix.tools.view.ContexFileChooser;
import de.zalronix.tools.view.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds all the actionlisteners for calling {@link SelectionTagController} functions
 *
 */
public class IXtagActions {
	/**
	 * Taken from the panel once, at construction; every inner action calls this controller
	 * instance.
	 */
	private final SelectionTagController controller;
	private final SelectionTagPanel view;
	
	
	
	public IXtagActions(SelectionTagPanel panel){
		this.controller=panel.getController();
		this.view=panel;
	}

	/**
	 * Change documents between train and test documents
	 */
	public class ChangeDocumentTestAction extends AbstractAction{
		private static final long serialVersionUID = -9096922980995151966L;
		/**
		 * Mode 0 means no fixed mode, so actionPerformed first asks the user with
		 * IXTagTestSwitchPanel.
		 */
		public static final int SWITCH=1;
		public static final int TRAIN=2;
		public static final int TEST=3;
		private int mode=0;
		

		public ChangeDocumentTestAction(int mode){
			this.mode=mode;
			setName(mode);
			this.putValue(SHORT_DESCRIPTION,"Change between train and test for selected documents");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("IXTAG_SWITCH"));
		}

		public ChangeDocumentTestAction() {
			this(0);
		}
		
		private void setName(int mode) {
			switch(mode){
			case ChangeDocumentTestAction.TRAIN:
				this.putValue(NAME, "Set to train");
				break;
			case ChangeDocumentTestAction.TEST:
				this.putValue(NAME, "Set to test");
				break;
			default:
				this.putValue(NAME, "Switch");
				break;
			}
			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only a fixed mode skips the dialog; cancelling the dialog leaves the documents
			// unchanged.
			int fixedMode=this.mode;
			if(this.mode==0){
				IXTagTestSwitchPanel panel=new IXTagTestSwitchPanel();
				int option=JOptionPane.showConfirmDialog(view, panel,"Import",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
				if(option!=JOptionPane.OK_OPTION) return;
				mode=panel.getMode();
			}
			view.getLbAction().setText(getValue(NAME).toString());
			// The mode is reset to the one the action was built with right after this call, so
			// only an action without a fixed mode opens the dialog again.
			controller.switchDocumentTest(this.prepareList(view.getDocumentModelsFromSelectedRows()));
			//reset mode
			this.mode=fixedMode;
		}

		/**
		 * Drops documents that are already in the target state; SWITCH keeps all of them. Example:
		 * mode TEST with three selected documents, two of them already test, passes one on. An
		 * empty selection yields an empty list.
		 */
		private List<TagMatchDocumentModel> prepareList(
				List<TagMatchDocumentModel> list) {
			List<TagMatchDocumentModel> models=new ArrayList<TagMatchDocumentModel>();
			for(TagMatchDocumentModel model:list){
				// When getTest() is true the document is a test document and is skipped for TEST;
				// otherwise it is a training document and is skipped for TRAIN.
				if((model.getCatDocument().getTest()?mode==ChangeDocumentTestAction.TEST:mode==ChangeDocumentTestAction.TRAIN)){
					continue;
				}
				models.add(model);
			}
			return models;
		}
		
		
		
	}
	
	
	/**
	 * Add documents to existing docs using filechooser
	 *
	 */
	public class AddDocumentsAction extends AbstractAction{
		
		private static final long serialVersionUID = 7205138654320453016L;

		public AddDocumentsAction(){
			this.putValue(NAME,"Add documents");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("NEW"));			
			this.putValue(SHORT_DESCRIPTION,"Add new documents");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ContexFileChooser chooser=new ContexFileChooser();
			chooser.setMultiSelectionEnabled(true);
			chooser.setAcceptAllFileFilterUsed(true);
			chooser.addChoosableFileFilter(new FileNameExtensionFilter("Text Files", "txt","eml"));
			chooser.addChoosableFileFilter(new FileNameExtensionFilter("Image Files","tif","tiff","jpg","jpeg","png","bmp","gif"));
			chooser.addChoosableFileFilter(new FileNameExtensionFilter("PDF Files","pdf"));			
			int res=chooser.showOpenDialog(view);
			// Cancelling or an error leaves the action label unchanged and adds nothing.
			if (res!=JFileChooser.APPROVE_OPTION) return;
			view.getLbAction().setText(getValue(NAME).toString());
			// Multi-selection is enabled, so one or more files go to the controller in a single
			// call.
			File [] pathes=chooser.getSelectedFiles();
			controller.addDocuments(pathes);
		}
		
	}

	
	/**
	 * Delete documents
	 *
	 */
	public class DeleteDocumentsAction extends AbstractAction{
		
		private static final long serialVersionUID = -7845652092809509298L;

		public DeleteDocumentsAction(){
			this.putValue(NAME,"Delete documents");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("REMOVE"));			
			this.putValue(SHORT_DESCRIPTION,"Remove selected documents");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText(getValue(NAME).toString());
			controller.delete(view.getDocumentModelsFromSelectedRows());
		}
		
	}

	
	public class ImportITagDocumentsAction extends AbstractAction{
		
		private static final long serialVersionUID = -7845652092809509298L;
		/**
		 * Mode only chooses the NAME; the mode actually sent to the controller comes from the
		 * dialog.
		 */
		public final static int AS_TEST=2;
		public final static int AS_TRAIN=3;
		int mode=0;

		/**
		 * Standard entry method. Calls init()
		 * @param mode
		 */
		public ImportITagDocumentsAction(int mode) {
			this.putValue(NAME,"Import iTag");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("ITAG_ICON"));			
			this.putValue(SHORT_DESCRIPTION,"Synchronize with iTag");
			this.mode=mode;
			// init() overwrites the NAME set above; every mode other than AS_TEST is labelled "As
			// train".
			init();
		}

		public ImportITagDocumentsAction(){
			this(0);
		}
		

		/**
		 * Define name for mode
		 * Mode is defined by radiobutton in dialog
		 */
		private void init() {
			switch(mode){
			case AS_TEST:
				this.putValue(NAME, "As test");
				break;
			case AS_TRAIN:
				this.putValue(NAME, "As train");
				break;
			default:
				this.putValue(NAME, "As train");
				break;
			}
			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText("Import");
			ExecutionContext ctx = ExecutionContextHolder.get();
			Tenant tenant = ctx.getTenant();
			ITagImportPanel panel=new ITagImportPanel(tenant.getMaster());
			int option=JOptionPane.showConfirmDialog(view, panel,"Import",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			// On OK, the mode from the dialog replaces the mode given to the constructor.
			if(option==JOptionPane.OK_OPTION){
				mode=panel.getMode();
				String namespace=panel.getNamespace();
				String label=panel.getLabel();
				controller.synchronizeITagDocs(mode,namespace,label,panel.getOverride());	
			}
		}
		
	}	
	
	
	/**
	 * Import documents from file according to selected mode.
	 * If no mode is set an dialog opens with modoptions
	 *
	 */
	public class ImportAction extends AbstractAction{
		private static final long serialVersionUID = -5043412050460203732L;
		/**
		 * These values must match the values the radio buttons in IXtagImportPanel write: 1, 2 and
		 * 3.
		 */
		public final static int AS_IS=1;
		public final static int AS_TEST=2;
		public final static int AS_TRAIN=3;
		
		int mode=0;

		/**
		 * Standard entry method. Calls init()
		 * @param mode
		 */
		public ImportAction(int mode) {
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("IMPORT"));			
			this.putValue(SHORT_DESCRIPTION,"Import documents from file");
			
			this.mode=mode;
			init();
		}

		public ImportAction(){
			this(0);
		}
		

		/**
		 * Define name for mode
		 * Mode is defined by radiobutton in dialog
		 */
		private void init() {
			switch(mode){
			case AS_TEST:
				this.putValue(NAME, "As test");
				break;
			case AS_TRAIN:
				this.putValue(NAME, "As train");
				break;
			default:
				this.putValue(NAME, "As is");
				break;
			}
			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText("Import");
			File file=null;
			// With mode 0 both the file and the mode come from the dialog; otherwise only a file
			// is chosen.
			int fixedMode=this.mode;
			if(this.mode==0){
				IxtagDialogPanel panel=new IXtagImportPanel();
				int option=JOptionPane.showConfirmDialog(view, panel,"Import",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
				if(option!=JOptionPane.OK_OPTION) return;
				this.mode=panel.getMode();
				file=panel.getFile();
			}else{
				file=ContexFileChooser.choose(2);
			}
			// Mode is reset to the one the action was built with afterwards, so only an action
			// without a fixed mode opens the dialog again.
			controller.importDocs(file,mode);
			this.mode=fixedMode;
		}
		
	}

	
	public class CategorizeAction extends AbstractAction {
		
		private static final long serialVersionUID = 2953512342507602933L;

		public CategorizeAction(){
			this.putValue(NAME,"Categorize document");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("ICAT_ICON"));			
			this.putValue(SHORT_DESCRIPTION,"Categorize shown document");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText(getValue(NAME).toString());
			List<TagMatchDocumentModel> documentModels=view.getDocumentModelsFromSelectedRows();
			// Only the first selected row is categorized, the one the viewer shows; with no row
			// selected there is nothing to categorize.
			if(documentModels.isEmpty()) return;
			controller.categorize(documentModels.get(0));
		}
	}

	
	public class TrainAction extends AbstractAction{
		private static final long serialVersionUID = -316794267083092144L;
		
		public TrainAction(){
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("IXTAG_TRAIN"));			
			this.putValue(SHORT_DESCRIPTION,"Start training");			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(!Dialogs.showYesNoDialog("This may take a while. Start training?")) return;
			// Disabled before the action hands itself to the controller, so a second click cannot
			// start another run. Nothing in this class enables it again.
			this.setEnabled(false);
			controller.startTraining(this);
		}
		
	}

	
	/**
	 * Execute export action. Export list is according to mode selected
	 */
	public class ExportAction extends AbstractAction{
		private static final long serialVersionUID = 6158595010238032173L;
		public static final int ALL=1;
		public static final int ALL_TEST=2;
		public static final int ALL_TRAIN=3;
		public static final int SELECTED=4;
		private int mode=0;
		/**
		 * Filled by init(). For ALL it is the controller's list itself, for ALL_TEST and ALL_TRAIN
		 * a filtered copy, and otherwise the current selection. init() runs again at each export.
		 */
		private List<TagMatchDocumentModel> 	 toExport=new ArrayList<TagMatchDocumentModel>();

		public ExportAction(int mode){
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("EXPORT"));			
			this.putValue(SHORT_DESCRIPTION,"Export selected documents");
			this.mode=mode;
			init();
		}

		public ExportAction(){
			this(0);			
		}


		private void init() {
			switch(mode){
			case ALL:
				this.putValue(NAME,"All documents");
				toExport=controller.getModelList();
				break;
			case ALL_TEST:
				this.putValue(NAME,"All test documents");
				prepareExportList(true);
				break;
			case ALL_TRAIN:
				this.putValue(NAME,"All training documents");
				prepareExportList(false);
				break;
			default:
				this.putValue(NAME,"All selected documents");
				toExport=view.getDocumentModelsFromSelectedRows();
				break;
			}
			
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText("Export");
			File file=null;
			int fixedMode=this.mode;
			if(this.mode==0){
				IxtagDialogPanel ixtagExportPanel=new IxtagExportPanel();
				int option=JOptionPane.showOptionDialog(view, ixtagExportPanel,"Export",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,null, null);
				if(option!=JOptionPane.OK_OPTION) return;
				this.mode=ixtagExportPanel.getMode();
				file=ixtagExportPanel.getFile();
			}else{
				file=ContexFileChooser.choose(2);
			}
			// Rebuilds toExport for the mode, so the export reflects the models and the selection
			// as they are at this click.
			this.init();
			controller.export(this.toExport, file);
			// Resetting to the mode the action was built with makes only an action without a
			// fixed mode open the dialog again.
			this.mode=fixedMode;
		}

		private void prepareExportList(boolean test) {
			toExport=new ArrayList<TagMatchDocumentModel>();
			for(TagMatchDocumentModel tagMatchDocumentModel:controller.getModelList()){
				// With test true only test documents are kept; with false only training documents.
				if(test==tagMatchDocumentModel.getCatDocument().getTest())
					toExport.add(tagMatchDocumentModel);
			}
			
		}
	}
	
	
	public class CreateTagMatchesAction extends AbstractAction {
	
		private static final long serialVersionUID = 1985302624970608744L;

		public CreateTagMatchesAction(){
			this.putValue(NAME,"Recreate TagMatches");
			this.putValue(SMALL_ICON, LayoutFactory.getLayout().getIcon("IXTAG_TAGMATCH"));			
			this.putValue(SHORT_DESCRIPTION,"Recreate Tagmatches for selected documents");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			view.getLbAction().setText(getValue(NAME).toString());
			controller.createTagMatches(view.getDocumentModelsFromSelectedRows());
			view.showTagMatches();
			
		}
		
	}


}
