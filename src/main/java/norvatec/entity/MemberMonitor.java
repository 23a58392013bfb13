/*
 * Polls the firmware for every card and its RAID arrays on a three-second Swing Timer, starting
 * only once start is called. The single instance comes from getInstance, which also sets
 * IsInitialized. run refreshes each array of a card before the card itself.
 */
package norvatec.entity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

import norvatec.cp.FirmwareHandler;

public class MemberMonitor {
    /**
     * Period in milliseconds, handed to the Timer when the field below is built.
     */
    private int mInterval = 3000;
    /**
     * The Swing Timer calls run on the event dispatch thread and repeats until stop is called.
     */
    private Timer timer = new Timer(mInterval, new ActionListener(){
        public void actionPerformed(ActionEvent event) {
            run();
         }
    });
    private static MemberMonitor theMonitor = null;
    public static boolean IsInitialized = false;


    private  MemberMonitor() {
    }

    public static MemberMonitor getInstance() {
        if(theMonitor==null){ 
            theMonitor=new MemberMonitor(); 
            IsInitialized = true;
        }
        return theMonitor;

    }
    
    public void run() {
        Computer computer = ObjectFactory.QueryComputer();
        ArrayList crds = computer.GetCards();
        ObjectFactory.GetMessenger();
        CardClass card;
        RAIDArraySet array = null;
        ArrayList arrays = null;
        for (int i = 0;i<crds.size();i++) {
            card = (CardClass)crds.get(i);
            arrays = card.GetRAIDSet();
            
            for (int j =0;j<arrays.size();j++){
                 array = (RAIDArraySet)arrays.get(j);
                 FirmwareHandler.updateArraySet(card.AdapterId,array.getIdentify().arrayIdx,2);
            }
            FirmwareHandler.updateCard(card.AdapterId) ;
        }
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
    }
    public boolean isRunning(){
        return timer.isRunning();
    }
}
