/* Stand-in for the IXTag server's interface: the calls the GUI makes. */
package de.zalronix.ixtagapi;

import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.IXTSettingsDTO;
import de.zalronix.ixtagapi.domain.IXTStatusDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;

import java.util.List;

public interface IXTagPersistorService {

	/** Stores a copy; a new collection (id null or 0) gets new ids for itself and all its tag matches. */
	Long save(IXTDocumentCollectionDTO collection);

	IXTDocumentCollectionDTO loadById(Long id);

	/** The identifier's collections without their document. */
	List<TagCategoryCollectionDTO> loadTagCategoryCollectionByIdentifierWOD(String identifier);

	void delete(TagCategoryCollectionDTO collection);

	/** Replaces the stored tag match with the same id. */
	Long saveCategoryTagMatch(CategoryTagMatchDTO match);

	void saveSettings(IXTSettingsDTO settings);

	IXTSettingsDTO loadSettingsByIdentifier(String identifier);

	void saveStatus(IXTStatusDTO status);

	IXTStatusDTO loadStatusByIdentifier(String identifier);

	/** Blocks while the identifier's training runs. */
	void startTraining(String identifier);

	boolean isInTraining(String identifier);
}
