/*
 * Builds the dialog content that ChangeDocumentTestAction shows when it is built without a fixed
 * mode: three stacked radio buttons, Switch, Set to test and Set to training, held in one
 * ButtonGroup. Each button's listener writes the matching ChangeDocumentTestAction constant into
 * the inherited mode field. The action reads that field through getMode() once the dialog closes
 * with OK. The getters create the buttons lazily, so getRadioButtonPanel and createBtGroup work on
 * the same instances whichever of them runs first.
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

    public class IXTagTestSwitchPanel extends IxtagDialogPanel{
        private JRadioButton rbTest;
        private JRadioButton rbTrain;
        private JRadioButton rbSwitch;
        /**
         * Created once by createBtGroup; its null check keeps a second call from building another
         * group around the same buttons.
         */
        private ButtonGroup btgroup;

        public IXTagTestSwitchPanel() {
            super(LayoutFactory.getLayout().getIcon("WIZARD_COPY"),false);
        }

        /**
         * defines radio Buttons panel 
         */
        @Override
        protected JPanel getRadioButtonPanel(){
            JPanel panel=new JPanel(new GridBagLayout());
            GridBagConstraints cons=new GridBagConstraints();
            // Gaps of 10 at top, left and right with WEST anchor; gridy 1 and 2 place the test and
            // training buttons under Switch in a single left-aligned column.
            cons.insets=new Insets(10, 10, 0, 10);
            cons.anchor=GridBagConstraints.WEST;
            panel.add(getRbSwitch(), cons);
            cons.gridy=1;
            panel.add(getRbTest(), cons);
            cons.gridy=2;
            panel.add(getRbTrain(),cons);
            // Runs after the buttons are added; createBtGroup fetches them through the same
            // getters, so it groups exactly the buttons placed in this panel.
            createBtGroup();
            return panel;
        }
        
        public JRadioButton getRbTest() {
            if (rbTest == null) {
                rbTest = new JRadioButton("Set to test");
                rbTest.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Fires only on a user click or doClick, not when the group selects a
                        // button in code.
                        mode=IXtagActions.ChangeDocumentTestAction.TEST;
                    }
                });
            }
            return rbTest;
        }
        
        public JRadioButton getRbTrain() {
            if (rbTrain == null) {
                rbTrain = new JRadioButton("Set to training");
                rbTrain.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        mode=IXtagActions.ChangeDocumentTestAction.TRAIN;
                    }
                });
            }
            return rbTrain;
        }
        
        public JRadioButton getRbSwitch() {
            if (rbSwitch == null) {
                rbSwitch = new JRadioButton("Switch");
                rbSwitch.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        mode=IXtagActions.ChangeDocumentTestAction.SWITCH;
                    }
                });
            }
            return rbSwitch;
        }
        
        /**
         * Define params for radiobuttons 
         */
        public ButtonGroup createBtGroup(){
            if(btgroup==null){
                btgroup=new ButtonGroup();
                btgroup.add(getRbSwitch());
                btgroup.add(getRbTest());
                btgroup.add(getRbTrain());
                // Selecting Switch here fires no ActionEvent, so mode keeps the value inherited
                // from IxtagDialogPanel until the user clicks one of the buttons.
                btgroup.setSelected(getRbSwitch().getModel(), true);
            }
            return btgroup;
        }
        
    }
