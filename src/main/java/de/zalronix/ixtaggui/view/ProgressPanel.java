/*
 * A see-through panel that lays out a name label, a progress bar and an empty filler label in one
 * GridBagLayout row, with the bar and the filler sharing the spare width. Both constructors run
 * initialize before anything else, and that step creates the label and bar that the setters and
 * getIdentifier use later. setProgress changes the bar's maximum, value and painted text together.
 */
package de.zalronix.ixtaggui.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This panel displays a JProgressBar and an identifying name to
 * show which part of the task is processed actually.
 */
public class ProgressPanel
    extends JPanel
{

    private static final long serialVersionUID = -2764060929360648250L;
    private JLabel labelName = null;
    private JProgressBar progressBar = null;
    private JLabel labelFiller = null;

    /**
     * This is the default constructor
     */
    public ProgressPanel() {
        super();
        initialize();
    }

    /**
     * initializes the panel and sets its progress name.
     * @param name
     */
    public ProgressPanel(String name) {
        // Chaining to this() must come first, because initialize creates labelName; setting the
        // text before it would hit a null label.
        this();
        labelName.setText(name);
    }

    /**
     * @return the name of the progress
     */
    public String getIdentifier() {
        return labelName.getText();
    }
    
    /**
     * sets the name of the progress shown at the left side.
     * @param ps
     */
    public void setProgressName(String ps) {
        labelName.setText(ps);
    }

    /**
     * The maximum is set before the value, so the new value is not clamped against the old bound;
     * for example, with an old maximum of 100, setting value 150 first would stop at 100. The
     * minimum stays at the bar's default of 0, so max 200 and value 50 fill a quarter of the bar,
     * with msg painted over it.
     */
    public void setProgress(int max, int value, String msg) {
        progressBar.setMaximum(max);
        progressBar.setValue(value);
        progressBar.setString(msg);
        progressBar.setOpaque(false);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        // The filler sits in column 2 with the same weightx of 1.0 as the bar, so spare width is
        // split between them and the bar takes only about half of it.
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.weightx = 1.0D;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.gridy = 0;
        labelFiller = new JLabel();
        labelFiller.setText("");
        labelFiller.setOpaque(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.ipadx = 0;
        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.ipadx = 0;
        // The name label has no weight and a fixed preferred width of 150, so it keeps its width
        // at the west edge while the other two columns stretch.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        labelName = new JLabel();
        labelName.setText("JLabel");
        labelName.setPreferredSize(new Dimension(150, 16));
        labelName.setOpaque(false);
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(545, 83));
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(labelName, gridBagConstraints);
        this.add(getProgressBar(), gridBagConstraints1);
        this.add(labelFiller, gridBagConstraints11);
        this.setOpaque(false);
    }

    /**
     * This method initializes progressBar	
     * 	
     * @return javax.swing.JProgressBar	
     */
    private JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            // String painting is switched on so that the msg passed to setProgress is drawn inside
            // the bar.
            progressBar.setStringPainted(true);
            progressBar.setOpaque(false);
        }
        return progressBar;
    }
}
