/*
 * Builds the dialog content that ImportAction shows when it is built without a fixed mode: three
 * stacked radio buttons for importing as is, as test or as train, grouped so that only one is
 * selected. After OK, ImportAction takes the chosen mode and the file from this panel and passes
 * both to the controller's importDocs. The getters create the buttons lazily, so
 * getRadioButtonPanel and createBtGroup share the same instances in any call order.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.layout.api.LayoutFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

    /**
     * Dialog content for the mode choice in ImportAction. Each radio button writes the matching
     * ImportAction constant into the inherited mode field.
     */
    public class IXtagImportPanel extends IxtagDialogPanel{
        private JRadioButton rbAsIs;
        private JRadioButton rbAsTest;
        private JRadioButton rbAsTrain;
        /**
         * Created once by createBtGroup; the null check keeps later calls from building a second
         * group around the same buttons.
         */
        private ButtonGroup btgroup;

        public IXtagImportPanel() {
            super(LayoutFactory.getLayout().getIcon("WIZARD_IMPORT"));
        }

        /**
         * defines radio Buttons panel 
         */
        @Override
        protected JPanel getRadioButtonPanel(){
            JPanel panel=new JPanel(new GridBagLayout());
            GridBagConstraints cons=new GridBagConstraints();
            // Only a top gap of 10; with the WEST anchor and gridy 1 and 2, the buttons line up
            // left in one column with As is on top.
            cons.insets=new Insets(10, 0, 0, 0);
            cons.anchor=GridBagConstraints.WEST;
            panel.add(getRbAsIs(), cons);
            cons.gridy=1;
            panel.add(getRbAsTest(), cons);
            cons.gridy=2;
            panel.add(getRbAsTrain(),cons);
            // Called after the buttons exist; createBtGroup reaches them through the same getters,
            // so the group holds exactly the buttons added above.
            createBtGroup();
            return panel;
        }
        
        public JRadioButton getRbAsIs() {
            if (rbAsIs == null) {
                rbAsIs = new JRadioButton("As is");
                rbAsIs.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // AS_IS is 1; ImportAction's init treats every mode other than AS_TEST and
                        // AS_TRAIN as "As is", so this constant falls into its default case.
                        mode=IXtagActions.ImportAction.AS_IS;
                    }
                });
            }
            return rbAsIs;
        }
        
        public JRadioButton getRbAsTest() {
            if (rbAsTest == null) {
                rbAsTest = new JRadioButton("As test");
                rbAsTest.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Runs only on a user click or doClick, never when a button is selected in
                        // code.
                        mode=IXtagActions.ImportAction.AS_TEST;
                    }
                });
            }
            return rbAsTest;
        }
        
        public JRadioButton getRbAsTrain() {
            if (rbAsTrain == null) {
                rbAsTrain = new JRadioButton("As train");
                rbAsTrain.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        mode=IXtagActions.ImportAction.AS_TRAIN;
                    }
                });
            }
            return rbAsTrain;
        }
        
        /**
         * Define params for radiobuttons 
         */
        public ButtonGroup createBtGroup(){
            if(btgroup==null){
                btgroup=new ButtonGroup();
                btgroup.add(getRbAsIs());
                btgroup.add(getRbAsTest());
                btgroup.add(getRbAsTrain());
                // Selecting As is here fires no ActionEvent, so mode keeps the value inherited
                // from IxtagDialogPanel until the user clicks one of the buttons.
                btgroup.setSelected(getRbAsIs().getModel(), true);
            }
            return btgroup;
        }
        
    }
