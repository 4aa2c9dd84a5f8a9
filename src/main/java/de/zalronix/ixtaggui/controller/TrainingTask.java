/*
 * Shows an animated progress message while it polls the service to see whether the current
 * identifier is still in training. Each run of this timer task appends a dot to the message, and
 * every fourth run resets it. Once training has ended, the task cancels itself, re-enables the
 * train action and notifies the controller's observers with TRAINING_DONE.
 */
package de.zalronix.ixtaggui.controller;

import de.zalronix.essentials.ObservableObject;
import de.zalronix.ixtaggui.view.IXtagActions;

import java.util.TimerTask;

final class TrainingTask extends TimerTask {
	private final SelectionTagController selectionTagController;
	private final IXtagActions.TrainAction action;
	private final String text;
	int counter = 1;
	String tempText;

	TrainingTask(final SelectionTagController selectionTagController,
			final IXtagActions.TrainAction action, final String text) {
		this.selectionTagController = selectionTagController;
		this.action = action;
		this.text = text;
	}

	@Override
	public void run() {
		// The counter starts at 1, so the first cycle shows text, text. and text.. before the
		// reset tick shows text again. Later cycles show text. through text... before each reset.
		// The reset tick returns early and does not poll the service.
		if (++counter > 4) {
			selectionTagController.getViewComponent().setAdditionalInfo(
					tempText = text);
			counter = 1;
			return;
		} else {
			tempText = tempText != null ? tempText.concat(".") : text;
			selectionTagController.getViewComponent().setAdditionalInfo(
					tempText);
		}
		try {
			if (!selectionTagController.getService().isInTraining(
					selectionTagController.getCurrentIdentifier())) {
				selectionTagController.getViewComponent().setAdditionalInfo(
						"Training done!");
				cancel();
				action.setEnabled(true);
				selectionTagController.notifyObservers(new ObservableObject(
						SelectionTagController.TRAINING_DONE));
			}
		} catch (final Exception e1) {
			selectionTagController.getViewComponent().setAdditionalInfo(
					"Exception: " + e1);
			selectionTagController.exceptionOccured(e1);
			selectionTagController.getViewComponent().setAdditionalInfo(
					"An exception occured during training");
		}
	}
}
