/*
 * Keeps a panel's list of tagged documents in step with a persistence service and a tag-match
 * provider. It adds files (running OCR on non-text ones), imports and exports XML, deletes
 * documents, toggles their test flag, computes matches, syncs from ITag and starts training.
 * Nearly every operation runs on a new background thread and reports through notifyObservers with
 * ObservableObject command codes; the panel is registered as the observer when the controller is
 * built. docModelList is the shared list that setDocuments rebuilds and the workers append to or
 * remove from. currentIdentifier picks which stored collection is loaded, and newly added
 * documents get their matches from createTagMatches, which ends by reloading that collection.
 */
package de.zalronix.ixtaggui.controller;

import com.thoughtworks.xstream.XStream;

import de.zalronix.contex.execution.ExecutionContext;
import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.contex.impl.document.CDocumentFactory;
import de.zalronix.contex.impl.document.image.ocr.OCRDocument;
import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;
import de.zalronix.contex.itag.ITagClient;
import de.zalronix.contex.itag.Label;
import de.zalronix.contex.itag.Labels;
import de.zalronix.contex.itag.TrainingDocument;
import de.zalronix.contex.service.ContexServiceLocator;
import de.zalronix.contexocr.view.OCRProfileChooser;
import de.zalronix.essentials.ObservableObject;
import de.zalronix.ixtagapi.IXTTagMatch;
import de.zalronix.ixtagapi.IXTTagMatchProvider;
import de.zalronix.ixtagapi.IXTagPersistorService;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentDTO;
import de.zalronix.ixtagapi.domain.IXTSettingsDTO;
import de.zalronix.ixtagapi.domain.IXTStatusDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;
import de.zalronix.ixtaggui.model.SelectionTagMatchModel;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.ixtaggui.view.ITagImportChangedListener;
import de.zalronix.ixtaggui.view.ITagImportPanel;
import de.zalronix.ixtaggui.view.IXtagActions;
import de.zalronix.ixtaggui.view.SelectionTagPanel;
import de.zalronix.licensing.exception.LicensingException;
import de.zalronix.ocr.ocrservice.api.OCRService;
import de.zalronix.tools.view.Dialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;

import javax.mail.MessagingException;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the import-change listener so that changes reported for an ITag namespace arrive in
 * itagImportChange.
 */
public class SelectionTagController implements ITagImportChangedListener {

	/**
	 * Command codes carried in each ObservableObject sent to observers. The values 0 to 7 are
	 * distinct, and TRAINING_DONE also makes notifyObservers reload the current collection before
	 * it notifies anyone.
	 */
	public static final int DOCUMENTS_ADDED = 0;
	public static final int DOCUMENTS_REMOVED = 1;
	public static final int DOCUMENTS_TEST_SWITCHED = 2;
	public static final int PROGRESS_STARTED = 3;
	public static final int PROGRESS_UPDATE = 4;
	public static final int PROGRESS_DONE = 5;
	public static final int PROGRESS_EXCEPTION = 6;
	public static final int TRAINING_DONE = 7;
	/**
	 * Aliases the Swing constant so that results from the view's dialogs can be compared with it
	 * directly.
	 */
	public static final int OK_OPTION = JOptionPane.OK_OPTION;
	private final SelectionTagPanel view;

	private IXTagPersistorService persistorService;
	/**
	 * Replaced as a whole by setDocuments and setModelList, and mutated by the worker threads
	 * started in this class through addAll and remove.
	 */
	private List<TagMatchDocumentModel> docModelList;
	/**
	 * Stored on every newly saved model and used to load collections, sync status and training for
	 * that identifier.
	 */
	private String currentIdentifier;
	private IXTTagMatchProvider provider;
	private static final Logger logger = LoggerFactory.getLogger(SelectionTagController.class);
	
	/**
	 * Filled by convertIXTTagMatchesToTagMatches during categorize and read by
	 * getTooltipForTagMatch. In this class entries are only added, so they pile up across
	 * categorize calls.
	 */
	private final Map<TagMatch,IXTTagMatch> mapTagMatch2IXTTM;


	/**
	 * Created lazily in getObservers, so the constructor's addObserver call is what first creates
	 * it.
	 */
	private List<Observer> observers;
	
	private final OCRService ocrService; 
	
	/**
	 * Chosen through OCRProfileChooser the first time a non-text document turns up, then reused by
	 * later adds and syncs. It stays null if the user picks no profile, so the chooser can appear
	 * again on the next run.
	 */
	private String ocrProfile;

	/**
	 * Leaves the provider and the service null; they must be set through the setters before any
	 * operation that uses them.
	 */
	public SelectionTagController() {
		this(null, null);
	}

	public SelectionTagController(IXTTagMatchProvider provider,
			IXTagPersistorService service) {
		// The OCR service is looked up once, at construction, and shared by addDocuments and
		// synchronizeITagDocs.
		ocrService = (OCRService) ContexServiceLocator.getInstance().getService(OCRService.class);
		// The view has to exist before setDocuments below runs, because setDocuments pushes the
		// list into it.
		view = new SelectionTagPanel(this);
		addObserver(view);
		persistorService = service;
		this.provider = provider;
		mapTagMatch2IXTTM = new HashMap<TagMatch, IXTTagMatch>();
		// Starting from an empty list gives the view a non-null docModelList and creates no
		// models, so no service is touched yet.
		setDocuments(new ArrayList<TagCategoryCollectionDTO>());
	}
	
	public void setDocuments(List<TagCategoryCollectionDTO> documents) {
		// Sorts the caller's list in place by its natural order, so the list passed in must be
		// mutable; the models are then built in that sorted order.
		Collections.sort(documents);
		docModelList = new ArrayList<TagMatchDocumentModel>();
		for (TagCategoryCollectionDTO tagCategorizerDocument : documents) {
			TagMatchDocumentModel doc = new TagMatchDocumentModel(
					tagCategorizerDocument, this, persistorService);
			docModelList.add(doc);
		}
		view.setDocuments(docModelList);
	}

	/**
	 * Converts a {@link CategoryTagMatchDTO} to a {@link SelectionTagMatchModel}.
	 * 
	 * @param catMatch
	 * 
	 * @return
	 */
	public SelectionTagMatchModel convertCategoryTagMatchToSelectionTagMatch(
			CategoryTagMatchDTO catMatch) {
		// Boolean.valueOf gives true only for the string "true", ignoring case; any other
		// category, null included, yields false.
		return new SelectionTagMatchModel(
				catMatch, Boolean.valueOf(catMatch.getCategory()), persistorService);
	}

	/**
	 * Returns the main-view.
	 * 
	 * @return
	 */
	public SelectionTagPanel getViewComponent() {
		return view;
	}

	/**
	 * Adds the files at the given paths to the current list of documents.
	 */
	public void addDocuments(final File[] pathes) {
		// A null array does nothing and starts no thread.
		if (pathes!=null) {
			new Thread(new Runnable() {
				List<IXTDocumentCollectionDTO> dtos;
				List<IXTDocumentCollectionDTO> doublets;
				
				{
					dtos = new ArrayList<IXTDocumentCollectionDTO>();
					doublets = new ArrayList<IXTDocumentCollectionDTO>();
				}
				
				@Override
				public void run() {
					try {
						// The progress total is the number of paths. A step is taken only when a
						// path yields a document or is skipped for lack of an OCR profile, so 3
						// paths with one directory among them end at 2 of 3.
						ProgressHelper progress = new ProgressHelper(false, pathes.length, "");
						notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
						boolean ocrChecked=false;
						for (final File path : pathes) {
							CDocument document = null;
							// Null entries, directories and missing files are passed over without
							// a progress step.
							if (path != null && !path.isDirectory()
									&& path.exists()) {
								try {
									progress.setLabel(path.toURI().toString());
									notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
									document = CDocumentFactory
											.createDocument(path.toURI());
									// A non-text document is run through OCR and replaced by a
									// string document with the same URI and title, so the later
									// duplicate check by URI still matches the original file.
									if (!(document instanceof CTextDocument)) {
										// ocrChecked limits the chooser to one appearance per
										// call, even when the user cancels it.
										if (ocrProfile==null && !ocrChecked){
											ocrProfile = OCRProfileChooser.chooseProfile();
											ocrChecked=true;
										}
										// Without a profile the file is counted as done but
										// skipped, and nothing is added for it.
										if (ocrProfile==null) {
											progress.step();
											notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
											continue;
										}
										OCRDocument odoc = (OCRDocument) ocrService.ocr(document, null, new String[]{ocrProfile});
										document = CDocumentFactory.createStringDocument(document.getUri(), document.getTitle(), odoc.getContentAsString());
										
									}

								} catch (FileNotFoundException e1) {
									exceptionOccured(e1);
								} catch (LicensingException e1) {
									exceptionOccured(e1);
								} catch (IOException e1) {
									exceptionOccured(e1);
								} catch (MessagingException e1) {
									exceptionOccured(e1);
								} catch (Exception e1) {
									exceptionOccured(e1);
								}
							}
							if (document != null) {
								IXTDocumentCollectionDTO docDTO = new IXTDocumentCollectionDTO();
								docDTO.setDocument(new IXTDocumentDTO(document));
								dtos.add(docDTO);
								progress.step();
								notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
							}
						}
						// checkForDoublets takes the duplicates out of dtos, so on OK only the
						// files not already listed are saved; the dialog only asks whether to go
						// on.
						doublets = checkForDoublets(dtos);
						int option = OK_OPTION;
						if (doublets.size()>0) {
							option = view.showDoubletDialog(doublets);
						}
						
						List<TagMatchDocumentModel> models = new ArrayList<TagMatchDocumentModel>();
						// All fine, let's do the magic :-)
						if (option == OK_OPTION) {
							// Each model is tagged with the current identifier and saved before it
							// joins the shared list.
							for(IXTDocumentCollectionDTO dto : dtos){
								TagMatchDocumentModel model = new TagMatchDocumentModel(dto, SelectionTagController.this, persistorService);
								model.setIdentifier(getCurrentIdentifier());
								model.save();
								models.add(model);
							}
							docModelList.addAll(models);
						}
						else{
							// On cancel nothing is added, but DOCUMENTS_ADDED below is still sent,
							// with the empty list.
							progress.setLabel("Canceled");
							notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
						}
						notifyObservers(new ObservableObject(DOCUMENTS_ADDED, models));
						// createTagMatches runs on its own thread, so the models are added to
						// docModelList before their matches exist. It reloads the list when done,
						// so it starts after the rows are added, or they would be listed twice.
						if (option == OK_OPTION) {
							createTagMatches(models);
						}
					} catch (Exception e) {
						exceptionOccured(e);
					}
				}
			}).start();
		}
	}

	/**
	 * Can be called from any worker thread. It sends PROGRESS_EXCEPTION carrying the throwable to
	 * the observers first, then logs the message and stack trace.
	 */
	void exceptionOccured(Throwable e) {
		notifyObservers(new ObservableObject(PROGRESS_EXCEPTION, e));
		logger.error(e.getMessage(),e);
	}

	/**
	 * Deletes a {@link List} of {@link TagMatchDocumentModel}s.
	 * @param selectedValues
	 */
	public void delete(final List<TagMatchDocumentModel> selectedValues) {
		// The confirmation runs on the calling thread before any worker starts; any answer other
		// than OK aborts the delete.
		int option = view.showConfirmDialog(
				"Do you really want to delete the selected documents?",
				"Delete");
		if (option != OK_OPTION) {
			return;
		}
		new Thread(new Runnable() {

			public void run() {
				try {
					ProgressHelper progress = new ProgressHelper(false, selectedValues.size(), "");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					for (TagMatchDocumentModel tagMatchDocumentModel : selectedValues) {
						progress.setLabel(tagMatchDocumentModel.getCatDocument()
								.getDocumentTitle());
						// A model leaves the list before its own delete runs, and the catch sits
						// outside the loop. If delete throws, that model is gone from the list,
						// the remaining models are left untouched, and DOCUMENTS_REMOVED is not
						// sent.
						docModelList.remove(tagMatchDocumentModel);
						tagMatchDocumentModel.delete();
						progress.step();
						notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
					}
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
					// Sent only after every selected model has been deleted.
					notifyObservers(new ObservableObject(DOCUMENTS_REMOVED, selectedValues));
				} catch (Exception e) {
					exceptionOccured(e);
				}
			}
		}).start();		
			
	}

	public List<TagMatchDocumentModel> getModelList() {
		return docModelList;
	}

	/**
	 * Swaps the list without telling the view.
	 */
	public void setModelList(List<TagMatchDocumentModel> modelList) {
		this.docModelList = modelList;
	}

	/**
	 * Saves a modified {@link SelectionTagMatchModel}.
	 * @param item
	 */
	public void saveTagMatch(SelectionTagMatchModel item) {
		item.save();
	}

	public String getCurrentIdentifier() {
		return currentIdentifier;
	}

	/**
	 * Loads the documents for an identifier.
	 * @param currentIdentifier
	 */
	public void setCurrentIdentifier(String currentIdentifier) {
		// Besides storing the identifier, this reloads that identifier's collections from the
		// service and rebuilds docModelList and the view. createTagMatches and TRAINING_DONE call
		// it to refresh the list.
		this.currentIdentifier = currentIdentifier;
		List<TagCategoryCollectionDTO> list = persistorService
				.loadTagCategoryCollectionByIdentifierWOD(currentIdentifier);
		setDocuments(list);
	}

	/**
	 * Create tag-matches for documents identified by the given models. The calculation will be run an a different thread.
	 * @param models
	 */
	public void createTagMatches(final List<TagMatchDocumentModel> models) {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// The total is the number of models; each model has its own try, so one
					// failure does not stop the rest.
					ProgressHelper progress = new ProgressHelper(false, models.size(), "");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					for (TagMatchDocumentModel model : models) {
						try {
							model.getDocument();

							final String documentTitle = model.getCatDocument()
									.getDocumentTitle();
							progress.setLabel(documentTitle);
							notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));

							// The cast requires that the model's category document is an
							// IXTDocumentCollectionDTO.
							final IXTDocumentCollectionDTO catDocument = (IXTDocumentCollectionDTO) model
									.getCatDocument();
							List<TagMatch> tagMatches;
							try {
								// let the provider create the tag-matches
								tagMatches = provider
										.createTagMatches(catDocument);
							} catch (Exception e) {
								// if the provider fails, continue with no tag-matches...
								tagMatches = new ArrayList<TagMatch>();
								// ... but report the exception
								exceptionOccured(e);
							}
							
							
							// Merge rule: every new match starts as "false". An old match that was
							// not rejected and has exactly the same start and end marks the new
							// match "true" and passes on its changedby value. For example, old
							// (10,15) "true" plus new (10,15) gives "true", while old (10,15)
							// "false" leaves the new one "false". Old matches with no new
							// counterpart are dropped.
							final List<CategoryTagMatchDTO> oldTagMatches = catDocument
									.getTagMatches();

							// convert to CategoryTagMatchDTOs
							final List<CategoryTagMatchDTO> listDto = convertTagMatchesToCatTagMatches(tagMatches);

							// merge
							for (final CategoryTagMatchDTO matchOld : oldTagMatches) {
								// old tagMatch was unwanted - obviously - as the
								// user got rid of it
								if (matchOld.getCategory().equals(
										String.valueOf(false))) {
									continue;
								}
								for (CategoryTagMatchDTO newMatchDto : listDto) {
									int startInStream = newMatchDto.getTagMatch()
											.getStartInStream();
									int endInStream = newMatchDto.getTagMatch()
											.getEndInStream();
									TagMatch tagMatchOld = matchOld
											.getTagMatch();
									if (tagMatchOld.getStartInStream() == startInStream && tagMatchOld.getEndInStream() == endInStream) {
										newMatchDto.setCategory(String.valueOf(true));
										newMatchDto.setChangedby(matchOld.getChangedby());
									}
								}
							}
							
							// The stored list is replaced, not extended, so only the provider's
							// matches, with their merged categories, remain.
							catDocument.setTagMatches(listDto);

							model.save();
							// make sure the model has forgotten about the tagMatches
							model.setTagMatches(null);
							
							progress.step();
							notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));						
							
						} catch (Exception e) {
							exceptionOccured(e);
						}
					}					
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
					// The reload replaces docModelList with fresh models read back from the
					// service, which is why callers add their rows before starting this.
					setCurrentIdentifier(currentIdentifier);
				} catch (Exception e) {
					exceptionOccured(e);
				}
			}

		}).start();

	}

	/**
	 * Wraps each provider match as an unconfirmed match with category "false", keeping the
	 * provider's order.
	 */
	private List<CategoryTagMatchDTO> convertTagMatchesToCatTagMatches(
			final List<TagMatch> tagMatches) {
		final List<CategoryTagMatchDTO> listDto = new ArrayList<CategoryTagMatchDTO>();
		for (TagMatch tagMatch : tagMatches) {
			CategoryTagMatchDTO dto = new CategoryTagMatchDTO("false",
					tagMatch);
			listDto.add(dto);
		}
		return listDto;
	}

	/**
	 * Turns {@link IXTTagMatch}s into {@link TagMatch}s. As this process usually happens at {@link CategoryTagMatchDTO}, the respective {@link IXTTagMatch} gets kept in a {@link HashMap}.
	 * @param tagMatches
	 * @return
	 */
	private List<TagMatch> convertIXTTagMatchesToTagMatches(
			List<IXTTagMatch> tagMatches) {
		// Each TagMatch is used as a key, so later lookups depend on TagMatch equals and hashCode.
		// A match equal to an earlier key overwrites that entry.
		List<TagMatch> list = new ArrayList<TagMatch>();
		for(IXTTagMatch tagMatch : tagMatches){
			final TagMatch dto = tagMatch.getMatch();
			mapTagMatch2IXTTM.put(dto, tagMatch);
			list.add(dto);
		}
		return list;
	}

	public IXTagPersistorService getService() {
		return persistorService;
	}

	public void setService(IXTagPersistorService service) {
		this.persistorService = service;
	}

	public IXTTagMatchProvider getProvider() {
		return provider;
	}

	public void setProvider(IXTTagMatchProvider provider) {
		this.provider = provider;
	}

	/**
	 * Toggles the training status for the docModels {@link TagMatchDocumentModel}s
	 * 
	 * @param documents
	 *            a list of {@link TagMatchDocumentModel}s
	 */
	public void switchDocumentTest(final List<TagMatchDocumentModel> documents) {
		// Uses an indeterminate progress bar. Each model is toggled and saved one at a time, then
		// the view is given the same list again to show the new flags.
		new Thread(new Runnable() {

			public void run() {
				try {
					ProgressHelper progress = new ProgressHelper(true, 0, "Please Wait!");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					
					for (TagMatchDocumentModel tagMatchDocumentModel : documents) {
						tagMatchDocumentModel.switchTest();
						tagMatchDocumentModel.save();
					}
					view.setDocuments(docModelList);
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
				} catch (Exception e) {
					exceptionOccured(e);
				}
			}

		}).start();
	}

	public void categorize(final TagMatchDocumentModel selectedValue) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The cast requires the service to be an IXTagPersistorClient; otherwise the
					// ClassCastException is reported by the outer catch.
					IXTagPersistorClient client = (IXTagPersistorClient) persistorService;
					List<IXTTagMatch> matches = new ArrayList<IXTTagMatch>();
					ProgressHelper progress = new ProgressHelper(true, 0, "Please wait!");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					// If detection fails, the failure is reported and an empty list of matches is
					// shown.
					try {
						matches = client.detectTagMatches(currentIdentifier, selectedValue.getDocument(), provider);
					} catch (Exception e) {
						exceptionOccured(e);
					}
					view.showCategorizedTagMatches(convertIXTTagMatchesToTagMatches(matches));					
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
				} catch (Exception e) {
					exceptionOccured(e);
				}
			}
		}).start();
	}

	/**
	 * Before the lookup, the identifier of the map's first key, in HashMap iteration order, is
	 * written onto the argument; with an empty map nothing is written. If no equal key exists, get
	 * returns null and getCertainty throws. The result is the certainty, a blank line, then the
	 * vector description, for example "0.87\n\nvec".
	 */
	public String getTooltipForTagMatch(TagMatch match) {
		final Iterator<TagMatch> iterator = mapTagMatch2IXTTM.keySet().iterator();
		if (iterator.hasNext()) {
			final TagMatch tm = iterator.next();
			match.setIdentifier(tm.getIdentifier());
		}
		IXTTagMatch ixtTagMatch = mapTagMatch2IXTTM.get(match);
		String certainty = String.valueOf(ixtTagMatch.getCertainty());
		String vectorDescription = ixtTagMatch.getVectorDescription();
		return certainty + "\n" + "\n" + vectorDescription;
	}

	/**
	 * Writes the category documents of every given model as one XML list to the file. A
	 * FileNotFoundException is reported and PROGRESS_DONE still follows; any other failure skips
	 * it.
	 */
	public void export(final List<TagMatchDocumentModel> models, final File file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					XStream xstream = new XStream();
					List<IXTDocumentCollectionDTO> dtos = new ArrayList<IXTDocumentCollectionDTO>();
					ProgressHelper progress = new ProgressHelper(true, 0, "Please wait!");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));

					for (int i = 0; i < models.size(); i++) {
						TagMatchDocumentModel model = models.get(i);

						model.getDocument();
						IXTDocumentCollectionDTO catDocument = (IXTDocumentCollectionDTO) model.getCatDocument();
						dtos.add(catDocument);
					}
					try (FileOutputStream out = new FileOutputStream(file)) {
						xstream.toXML(dtos, out);
					} catch (FileNotFoundException e) {
						exceptionOccured(e);
					}
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
				} catch (Exception e) {
					exceptionOccured(e);
				}
				
			}
		}).start();		
		
	}

	/**
	 * mode is one of the IXtagActions.ImportAction values and controls the test flag as the switch
	 * below shows.
	 */
	public void importDocs(final File file, final int mode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ProgressHelper progress = new ProgressHelper(true, 0, "Please wait!");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					// Reading is limited by XStream's default security plus types under the
					// de.zalronix packages. Any other class in the file makes fromXML throw.
					XStream xstream = new XStream();
					XStream.setupDefaultSecurity(xstream);
					xstream.allowTypesByWildcard(new String[] { "de.zalronix.**" });
					xstream.alias("catDocument", TagMatchDocumentModel.class);
					List<TagMatchDocumentModel> models = new ArrayList<TagMatchDocumentModel>();
					@SuppressWarnings("unchecked")
					List<IXTDocumentCollectionDTO> dtos = (List<IXTDocumentCollectionDTO>) xstream.fromXML(file);
					// Duplicates by URI are removed from dtos before the dialog, so OK imports
					// only the documents not already listed.
					List<IXTDocumentCollectionDTO> doublets = checkForDoublets(dtos);
					int option = OK_OPTION;
					if (doublets.size()>0) {
						option = view.showDoubletDialog(doublets);
					}
					if (option == OK_OPTION) {
						for(IXTDocumentCollectionDTO dto : dtos){
							// Clearing the ids on both the collection and its document keeps ids
							// from the exporting store out of the save.
							dto.setId(0L);
							dto.getDocument().setId(0L);
							// AS_TEST marks every document as test and AS_TRAIN unmarks them. Any
							// other mode keeps the flag stored in the file.
							switch (mode) {
							case IXtagActions.ImportAction.AS_TEST:
								dto.setTest(true);
								break;
							case IXtagActions.ImportAction.AS_TRAIN:
								dto.setTest(false);
								break;
							default:
								break;
							}
							TagMatchDocumentModel model = new TagMatchDocumentModel(dto, SelectionTagController.this, persistorService);
							model.setIdentifier(currentIdentifier);
							model.save();
							models.add(model);
						}
					}
					
					// On cancel models is empty, but the view is still refreshed. Unlike
					// addDocuments, no createTagMatches follows, so the tag matches in the file
					// are kept as they are.
					docModelList.addAll(models);
					view.setDocuments(docModelList);
					
					progress.setLabel("Done!");
					notifyObservers(new ObservableObject(PROGRESS_DONE, progress));
				} catch (Exception e) {
					exceptionOccured(e);
				}
			}
		}).start();
		
	}
	
	/**
	 * Compares the URI of each new DTO with the URI of every listed model and moves the matches
	 * out of the argument list, which must therefore be mutable. A DTO that matches two listed
	 * models appears twice in the result, and the second remove finds nothing to remove.
	 */
	private List<IXTDocumentCollectionDTO> checkForDoublets(List<IXTDocumentCollectionDTO> models){
		List<IXTDocumentCollectionDTO> doublets = new ArrayList<IXTDocumentCollectionDTO>();
		
		for(IXTDocumentCollectionDTO dto : models){
			for (TagMatchDocumentModel oldModel : docModelList) {
				String uriFromNew = dto.getDocument().getDocument().getUri();
				String uriFromOld = oldModel.getDocument().getUri();
				if (uriFromOld.equals(uriFromNew)) {
					doublets.add(dto);
				}
			}
			
		}
		// Removing after the scan, rather than inside it, avoids the
		// ConcurrentModificationException that changing models while iterating it would cause.
		for(IXTDocumentCollectionDTO dto : doublets){
			models.remove(dto);
		}
		return doublets;
	}

	public void saveSettings(IXTSettingsDTO settings) {
		persistorService.saveSettings(settings);
	}

	/**
	 * When nothing is stored, a fresh settings object for the identifier is returned; it is not
	 * saved here.
	 */
	public IXTSettingsDTO loadSettings(String identifier) {
		IXTSettingsDTO settings = persistorService.loadSettingsByIdentifier(identifier);
		if (settings == null) {
			settings = new IXTSettingsDTO(identifier);
		}
		return settings;
	}

	/**
	 * The TrainingTask runs on a java.util.Timer, first after 700 ms and then every 700 ms, while
	 * persistorService.startTraining blocks this worker thread.
	 */
	public void startTraining(final IXtagActions.TrainAction action) {
		new Thread(new Runnable() {

			Timer timer;
			
			{
				timer = new Timer();
			}
			
			@Override
			public void run() {
				final String text = "Training was Started! Running";
				view.setAdditionalInfo(text);
				timer.schedule(new TrainingTask(SelectionTagController.this, action, text), 700, 700);
				try {
					persistorService.startTraining(getCurrentIdentifier());
				} catch (Throwable e) {
					exceptionOccured(e);
					view.setAdditionalInfo("An exception occured during training");
				}
			}
		}).start();			
	}

	private List<Observer> getObservers() {
		if (observers==null) {
			observers = new ArrayList<Observer>();
		}
		return observers;
	}
	
	
	
	/**
	 * obj must be an ObservableObject, or the cast throws. Observers are called on the caller's
	 * thread with a null Observable, and for TRAINING_DONE the reload happens first, so observers
	 * see the fresh list.
	 */
	void notifyObservers(Object obj) {
		final int command = ((ObservableObject) obj).getCommand();
		if (command == TRAINING_DONE) {
			setCurrentIdentifier(currentIdentifier);
		}
		List<Observer> observerList = getObservers();
		for (Observer observer : observerList) {
			observer.update(null, obj);
		}
	}
	
	public void addObserver(Observer observer){
		getObservers().add(observer);
	}
	
	/**
	 * Synchronizes from an ITag instance.
	 * @param mode the import mode chosen by the user; new documents are test documents when it is AS_TEST
	 * @param namespace 
	 * @param label
	 * @param override
	 */
	public void synchronizeITagDocs(final int mode, final String namespace, final String label, final boolean override) {
		// The sync-state check, the document listing and the label lookup run on the calling
		// thread; only the per-document work runs on the worker.
		final ITagClient client = new ITagClient();
		ExecutionContext executionContext = ExecutionContextHolder.get();
		final Tenant tenant = executionContext.getTenant();
		
		// A negative value means the user declined to sync while the timestamps were equal.
		final long itagTimestamp = checkSyncState(client, tenant.getMaster(), namespace);
		if (itagTimestamp<0){
			return;
		}
		final Set<TrainingDocument> docs = client.listAllTrainingDocuments(tenant.getMaster(), namespace);
		Set<Label> labels = client.getLabels(tenant.getMaster(), namespace);
		
		String rightName = null;
		// Labels are matched by title, and when several share the title the last one found wins.
		// If none matches, an error dialog is shown and no thread starts.
		for(Label lb : labels){
			if (lb.getTitle().equals(label)) {
				rightName = Labels.tagMatchNameFromLabelId(lb.getId());
			}
		}
		if (rightName==null) {
			Dialogs.showError("Could not find label "+label);
			return;
		}
		
		final String rightLabel = rightName;
		
		new Thread(new Runnable() {
			List<IXTDocumentCollectionDTO> dtos;

			{
				dtos = new ArrayList<IXTDocumentCollectionDTO>();
			}

			@Override
			public void run() {
				try {
					ProgressHelper progress = new ProgressHelper(false, docs.size(), "");
					notifyObservers(new ObservableObject(PROGRESS_STARTED, progress));
					// Declared outside the loop, so the profile chooser is shown at most once per
					// sync.
					boolean ocrChecked=false;
					for (TrainingDocument tdoc : docs) {
						CDocument document = null;
						try {
							progress.setLabel(tdoc.getTitle());
							notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
							// Each listed document is fetched by id to get its content, and
							// non-text content goes through the same OCR path as in addDocuments.
							TrainingDocument fullDoc = client.fetchTrainingDocument(tenant.getMaster(), namespace, tdoc.getId());
							document = fullDoc.getContent();

							if (!(document instanceof CTextDocument)) {
								if (ocrProfile==null && !ocrChecked){
									ocrProfile = OCRProfileChooser.chooseProfile();
									ocrChecked=true;
								}
								if (ocrProfile==null) {
									progress.step();
									notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
									continue;
								}
								OCRDocument odoc = (OCRDocument) ocrService.ocr(document, null, new String[]{ocrProfile});
								document = CDocumentFactory.createStringDocument(document.getUri(), document.getTitle(), odoc.getContentAsString());
								
							}
						} catch (Exception e1) {
							exceptionOccured(e1);
						}
						if (document != null) {
							IXTDocumentCollectionDTO docDTO = new IXTDocumentCollectionDTO();
							docDTO.setDocument(new IXTDocumentDTO(document));
							transferTagMatchesFromITag(document, docDTO, rightLabel, label);
							dtos.add(docDTO);
							progress.step();
							notifyObservers(new ObservableObject(PROGRESS_UPDATE, progress));
						}
					}
					
					List<TagMatchDocumentModel> docsToAdd = new ArrayList<TagMatchDocumentModel>();
					
					for (IXTDocumentCollectionDTO newDto: dtos) {
						// check if doc is already in current scenario and synchronize if so
						boolean found=false;
						// An existing model with the same URI takes the ITag matches through
						// synchronizeTagMatches; only the first such model is used.
						for (TagMatchDocumentModel tagMatchDocumentModelOld : docModelList) {
							String uriFromNew = newDto.getDocument().getDocument().getUri();
							String uriFromOld = tagMatchDocumentModelOld.getDocument().getUri();
							if (uriFromOld.equals(uriFromNew)) {
								synchronizeTagMatches(tagMatchDocumentModelOld, newDto, override);
								found=true;
								break;
							}
						}
						
						// document is new to ixtag, create and add
						if (!found) {
							TagMatchDocumentModel model = new TagMatchDocumentModel(newDto, SelectionTagController.this, persistorService);
							model.setIdentifier(getCurrentIdentifier());
							// The test flag is set only for documents new to the list, as AS_TEST
							// or not; merged documents keep their flag.
							model.setTest(mode == IXtagActions.ImportITagDocumentsAction.AS_TEST);
							model.save();
							docsToAdd.add(model);	
						}
					}
					
					docModelList.addAll(docsToAdd);

					// Persist itag-timestamp.
					IXTStatusDTO stat = persistorService.loadStatusByIdentifier(currentIdentifier);
					if (stat==null) {
						stat = new IXTStatusDTO();
						stat.setIdentifier(currentIdentifier);
					}
					stat.setLastsync(itagTimestamp);
					persistorService.saveStatus(stat);

					notifyObservers(new ObservableObject(DOCUMENTS_ADDED, docsToAdd));
					// Only newly added documents get provider matches. Merged documents keep the
					// ITag matches set in synchronizeTagMatches. Started after the rows are added,
					// as it reloads the list when done.
					createTagMatches(docsToAdd);
				} catch (Exception e) {
					exceptionOccured(e);
				}				

			}
			
			// Keeps only the document's tags whose identifier equals the name derived from the
			// label id, and copies each as a confirmed "true" match renamed to the label title,
			// with the same value and span. The document's match list is replaced by these copies.
			private void transferTagMatchesFromITag(CDocument document,	IXTDocumentCollectionDTO docDTO, String rightName, String label) {
				List<TagMatch> tags = document.getTags();
				List<CategoryTagMatchDTO> transfered = new ArrayList<CategoryTagMatchDTO>();
				for(TagMatch tm : tags){
					if (tm.getIdentifier().equals(rightName)) {
						CategoryTagMatchDTO dto = new CategoryTagMatchDTO();
						dto.setId(0L);
						dto.setCategory(String.valueOf(true));
						TagMatch newTm = new TagMatch(label, tm.getTagValue());
						newTm.setStartInStream(tm.getStartInStream());
						newTm.setEndInStream(tm.getEndInStream());
						dto.setTagMatch(newTm);
						transfered.add(dto);
					}
				}
				docDTO.setTagMatches(transfered);
			}
			
			// With override, every old match is first set to "false" with changedby 2. Then each
			// old match whose span equals an ITag match's span becomes "true" with changedby 2,
			// unless its changedby is 1 and override is off. For example, old (5,9) with changedby
			// 1 and ITag (5,9) is changed only with override. ITag matches with no old counterpart
			// are not added.
			private void synchronizeTagMatches(
					TagMatchDocumentModel tagMatchDocumentModelOld,
					IXTDocumentCollectionDTO newDto, boolean override) {
				final List<CategoryTagMatchDTO> oldTagMatches = tagMatchDocumentModelOld.getCatDocument().getTagMatches();
				final List<CategoryTagMatchDTO> listDto = newDto.getTagMatches();
				if (override) {
					for (CategoryTagMatchDTO old : oldTagMatches) {
						old.setCategory(String.valueOf(false));
						old.setChangedby(2);
					}
				}
				for (CategoryTagMatchDTO newMatchDto : listDto) {
					int startInStream = newMatchDto.getTagMatch().getStartInStream();
					int endInStream = newMatchDto.getTagMatch().getEndInStream();
					for(CategoryTagMatchDTO matchOld : oldTagMatches) {
						TagMatch tagMatchOld = matchOld.getTagMatch();
						if (tagMatchOld.getStartInStream() == startInStream && tagMatchOld.getEndInStream() == endInStream) {
							if (matchOld.getChangedby()!=1 || override) {
								matchOld.setCategory(String.valueOf(true));
								matchOld.setChangedby(2);
							}
						}
					}
				}

				tagMatchDocumentModelOld.save();
			}
		}).start();		
	}
	
	/**
	 * Returns ITag's last configuration-change timestamp. With no stored status it proceeds; with
	 * equal timestamps it asks the user and returns -1 if they decline.
	 */
	private long checkSyncState(ITagClient client, String master, String namespace) {
		final long itagTimestamp = client.getLastConfigurationChange(master, namespace);
		final IXTStatusDTO status = persistorService.loadStatusByIdentifier(currentIdentifier); 
		
		if (status==null) {
			return itagTimestamp;
		}
		final long ixtagTimestamp = status.getLastsync();
		
		if (itagTimestamp==ixtagTimestamp) {
			if (!Dialogs.showYesNoDialog("The system seems to be in sync. No changes in ITag detected! Would you like to proceed anyway?")) {
				return -1;
			}
		}
		
		return itagTimestamp;
	}

	/**
	 * Prompts only when shouldWeBotherAboutITag finds a difference. The user then confirms, picks
	 * a mode and override in an import panel, and OK starts the sync. Since a difference was just
	 * found, the equal-timestamp question in checkSyncState normally doesn't appear here.
	 */
	@Override
	public void itagImportChange(String namespace, String label) {
		ExecutionContext executionContext = ExecutionContextHolder.get();
		Tenant tenant = executionContext.getTenant();
		if (!shouldWeBotherAboutITag(tenant.getMaster(), namespace)) {
			return;
		}
		
		if (Dialogs.showYesNoDialog("You enabled ITag Boosting. There was a change/new namespace detected. Should we synchronize?")) {
			// show a dialog
			
			final ITagImportPanel panel = new ITagImportPanel(tenant.getMaster(), namespace, label);
			final int option = JOptionPane.showConfirmDialog(view, panel, "Import", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			
			if (option==JOptionPane.OK_OPTION) {
				final int mode = panel.getMode();
				synchronizeITagDocs(mode, namespace, label, panel.getOverride());
			}
		}		
	}

	/**
	 * Compares the stored last-sync timestamp with ITag's last configuration change, with no
	 * dialog. A missing status counts as changed.
	 */
	private boolean shouldWeBotherAboutITag(String master, String namespace) {
		ITagClient client = new ITagClient();
		final long itagTimestamp = client.getLastConfigurationChange(master, namespace);
		final IXTStatusDTO status = persistorService.loadStatusByIdentifier(currentIdentifier); 
		
		if (status==null) {
			return true;
		}
		final long ixtagTimestamp = status.getLastsync();
		
		if (itagTimestamp==ixtagTimestamp) {
			return false;
		}
		
		return true;
	}
}
