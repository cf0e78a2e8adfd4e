/*
 * Plays back a simulation run on the ELF panel from two files read by random access. The meta file
 * has a header giving the end time, then lines that map each time to an offset in the trace file;
 * the trace file holds the event lines. A Swing timer calls drawFrame about 30 times a second, and
 * drawFrame moves the shown time forward by scaled wall-clock time. Once the shown time passes the
 * current target, parseTime reads the next meta entry, applies its trace events to entities,
 * parameters and links, and returns the next target. setTraceData has to open both files before
 * reset, seeks or playback, since reset reads the meta header.
 */
package com.dalmetec.hase.elf.animation;

import com.dalmetec.console.AConsole;
import com.dalmetec.hase.gui.elf.ElfPanel;
import com.dalmetec.hase.prj.IAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.Timer;

import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HParameterList;
import uk.ac.ed.inf.hase.gui.Cache;
import uk.ac.ed.inf.hase.gui.HaseConsole;
import uk.ac.ed.inf.hase.gui.animation.DelayedParamEvent;
import uk.ac.ed.inf.hase.gui.animation.DelayedStateEvent;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;
import uk.ac.ed.inf.hase.gui.tasks.HFiber;

/**
 * Playback state lives in two times: m_dCurrentSimTime, the time of the next meta entry not yet
 * applied, and m_dAnimatedSimTime, which runs from the previous entry's time up to it and is what
 * the view shows.
 */
public class HaseAnimator2 implements IAnimator
{

	//----------------------------------------------------------------------------------
	// Animator Class Shared Members
	//----------------------------------------------------------------------------------	
	
	protected long m_nLastNanoTime;
	/**
	 * Calls drawFrame(true) on each tick; play, step and end start it, while pause, reset, setTime
	 * or a final frame after a stop request halt it.
	 */
	private Timer m_jTimer;
	
	/**
	 * Receives parameter resets, repaints and render calls, and holds the variable viewers whose
	 * selections are cleared.
	 */
	private final ElfPanel m_pELFPanel;
	/**
	 * Used to look up entities and global parameters, and to send the property-change notice.
	 */
	private final HProject m_pProject;
	/**
	 * Supplies the icons shown on links for S events whose data has a single space.
	 */
	private final Cache m_pCache;
     
	private double m_dFrameSpeed;  //Simulation time to render time scale factor
	/**
	 * Asks drawFrame to halt the timer at the next frame that parses an entry; stop and step set
	 * it, and so does drawFrame at end of data.
	 */
	private boolean m_bStop;
	
	private final ITimeSlider m_jTimeSlider;
	private final ITimeDisplay m_jTimeLabel;
	/**
	 * Filled by parseTime for P events and flushed by drawFrame at the end of the same frame,
	 * after the whole entry has been parsed.
	 */
	private final ArrayList<DelayedParamEvent> m_pDelayedParamEvents;
        private final ArrayList<DelayedStateEvent> m_pDelayedStateEvents;
	
	/**
	 * Stores the collaborators and builds the timer; no trace is open until setTraceData is
	 * called.
	 */
	public HaseAnimator2(ElfPanel pElfPanel, HProject pProject, ITimeSlider pITimeSlider, ITimeDisplay pTimeDisplay, Cache pCache)
	{
            m_pDelayedParamEvents = new ArrayList();
            m_pDelayedStateEvents = new ArrayList();	                
            	                
            m_jTimeLabel = pTimeDisplay;
            m_pCache = pCache;
            m_jTimeSlider = pITimeSlider;

            m_pELFPanel = pElfPanel;   
            m_pProject = pProject;	                

            init();
	}    
	
        /**
         * Kept positioned at the next time entry between parseTime calls.
         */
        RandomAccessFile m_pMetaReader = null;
        RandomAccessFile m_pTraceReader = null;	
        
        /**
         * Caches the header end time, so findEndTime reads the header only once until reset clears
         * it.
         */
        boolean m_bEndTimeFound = false;
        double m_dEndTime = 0.0;
        
	/**
	 * Both arguments must be File objects. A file that can't be opened is reported, and that
	 * reader is left as it was.
	 */
	public void setTraceData(Object pTrace, Object pMetaData)
	{                   
            File pTraceFile = (File)pTrace;
            try 
            { 
                m_pTraceReader = new RandomAccessFile(pTraceFile, "r"); 
            } 
            catch(FileNotFoundException ex)
            {
                AConsole.app_error("Error accessing " + pTraceFile.getAbsolutePath());
            }
            
            File pMetaFile = (File)pMetaData;
            try 
            { 
                m_pMetaReader = new RandomAccessFile(pMetaFile, "r"); 
            } 
            catch(FileNotFoundException ex)
            {
                AConsole.app_error("Error accessing " + pMetaFile.getAbsolutePath());
            }                              
            
            // Reads the new trace's end time and starts it from time 0
            reset();
            // Sends a property change with null name and values, the same notice that play, stop
            // and drawFrame send.
            m_pProject.m_pPropertySupport.firePropertyChange(null, null, null);	            
	}           
	
	/**
	 * True while either file is still unopened; once both are open, this check refuses further
	 * trace data.
	 */
	public boolean canSetTraceData()
	{
            if(m_pTraceReader == null)
                return true;

            if(m_pMetaReader == null)
                return true;

            return false;
        }	
	
	/**
	 * Starts at time 0 with frame speed 20, which advances the shown time by 5 simulation units
	 * per real second (20 × 0.25).
	 */
	private void init() 
	{         	
            m_bStop = false;

            m_dFrameSpeed = 20.0;

            m_dAnimatedSimTime = 0.0;
            m_dCurrentSimTime = 0.0;

            int nTargetFPS = 30;	                        

            // Integer division gives 1000/30 = 33 ms per tick.
            final int nTimerDelay = 1000/nTargetFPS;	        
            m_jTimer = new Timer(nTimerDelay, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        drawFrame(true);
                    }

                    public void run()
                    {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    }        	
            });

            // Without coalescing, ticks that queue up behind a slow frame each run drawFrame
            // instead of being merged into one.
            m_jTimer.setCoalesce(false);
            m_jTimer.setInitialDelay(nTimerDelay);
            m_jTimer.setDelay(nTimerDelay);         
	}     

	/**
	 * Reads the meta header: the first line is skipped and the second must hold "End At: "
	 * followed by an integer, e.g. "End At: 500" gives 500.0. Reading it leaves the meta reader at
	 * the first time entry; the end time is then kept until reset.
	 */
	public double findEndTime()
	{               
            if(m_bEndTimeFound)
            {
                return m_dEndTime;
            }
                
            try
            {
                // Seeking to 0 makes a read after reset start from the header again.
                m_pMetaReader.seek(0);

                String szEndAt = m_pMetaReader.readLine();

                //Skip the first line; the second holds "End At: "
                szEndAt = m_pMetaReader.readLine();
                // A missing marker gives 0.0 without caching, so the next call reads the header
                // again.
                if(!szEndAt.contains("End At: "))
                {                        	
                    return 0.0;
                }

                // Takes everything after the first 8 characters, which is the number when the line
                // starts with the marker.
                String szEndMark = szEndAt.substring(8);
                
                
                // A value that is not an integer throws NumberFormatException, which this method
                // does not catch.
                long nEndTimeMark = Long.parseLong(szEndMark);
                
                m_dEndTime = nEndTimeMark;
                m_bEndTimeFound = true;
                
                return m_dEndTime;       
            }
            catch(IOException ex)
            {
                // A read failure also gives 0.0, and nothing is cached.
                return 0.0;
            }                        
	}
	
	/**
	 * Seeks to nTime by parsing entries without painting. With bUpdateAll false it only stops the
	 * timer, turns on turbo and, for an earlier time, resets. pFiber, if given, is checked for a
	 * kill request before each entry, and the work runs inside its critical section around each
	 * frame and the final view update.
	 */
	public void setTime(int nTime, boolean bUpdateAll, HFiber pFiber)
	{	                          
            m_jTimer.stop();
            // A speed above 100 selects turbo, so each drawFrame parses one entry whatever the
            // elapsed time; turbo stays on after the seek.
            setSpeed(101);
            // Entries can only be read forward, so an earlier time restarts from 0 and replays up
            // to nTime.
            if(nTime < m_dCurrentSimTime)
            {
                reset();
            }

            double dOldTime = m_dCurrentSimTime;
            int oldnp = 0;
            // Cleared here; drawFrame sets it again if the entries run out.
            m_bEndOfData = false;

            if(bUpdateAll)
            {
                   // During the seek, the slider shows the share of distance still to go on a
                   // 0–100 scale.
                   m_jTimeSlider.setMaximum(100);
                    m_jTimeSlider.setValue(0);
                    // A time past the last entry ends the seek at that entry
                    while(m_dCurrentSimTime < nTime && !m_bEndOfData)
                    {                    	 

                         // Example: seeking from 0 to a target of 200 with 50 reached gives 100 ×
                         // 150/200 = 75, so the value falls toward 0 as the seek nears the target.
                         int np =(int) (100 * ((nTime - m_dCurrentSimTime) / (nTime - dOldTime)));

                         // Only changed values are sent to the slider.
                         if(oldnp != np)
                         {
                            m_jTimeSlider.setValue(np);              
                        }
                         oldnp = np;

                        if(pFiber != null)
                        {
                            // Ends at the time reached so far, whose values the view then
                            // shows.
                            if(pFiber.getParent().killFlag())
                                break;                                

                            // Each frame runs inside the fiber's critical section.
                            pFiber.enterCritical();
                        }

                        // Without paint, drawFrame always counts the frame as final, so delayed
                        // events are flushed for every entry.
                        drawFrame(false);

                        if(pFiber != null)
                            pFiber.exitCritical();
                    }
            
                    if(pFiber != null)
                        pFiber.enterCritical();
            
            
                    // Parameters and layout are refreshed once after the loop, not once per entry.
                    m_pELFPanel.revalidateParameters();
                    m_pELFPanel.revalidate();
            
                    // Converts the time reached to a percentage of the header end time; for
                    // example, 250 of 500 gives 50.
                    m_jTimeSlider.setValue((int)(100 * m_dCurrentSimTime / findEndTime()));
                    // The seek stopped the timer, which is told as stop tells it
                    m_pProject.m_pPropertySupport.firePropertyChange(null, null, null);
            
                    if(pFiber != null)
                        pFiber.exitCritical();
            }
	}


        /**
         * Clears any pending stop and resets the clock base, so the first tick measures from now
         * rather than from the last frame drawn.
         */
        @Override
        public void play() 
        {
            m_bStop = false;    
            m_nLastNanoTime = System.nanoTime(); 
            
            m_jTimer.start();
            
            m_pProject.m_pPropertySupport.firePropertyChange(null, null, null);
        }

        /**
         * Does not halt the timer at once. drawFrame halts it at the next frame that parses an
         * entry, so the animation reaches the current target first.
         */
        @Override
        public void stop() 
        {
            m_bStop = true;
            m_pProject.m_pPropertySupport.firePropertyChange(null, null, null);
        }
        
        /**
         * Time of the next entry to apply, as returned by parseTime; it is the upper bound for
         * m_dAnimatedSimTime.
         */
        double m_dCurrentSimTime = 0.0;
        /**
         * Time shown on the view. Each frame advances it by scaled wall-clock time, and it is
         * clamped to m_dCurrentSimTime.
         */
        double m_dAnimatedSimTime = 0.0;	       
        /**
         * Set by setSpeed for values above 100; makes every frame parse an entry.
         */
        boolean m_bTurbo = false;
        // Set by a frame that found no time entry left, or could not read it, which ends a seek
        boolean m_bEndOfData = false;

	/**
	 * Returns to time 0 and rewinds the meta reader. The trace reader needs no rewind, because
	 * parseTime seeks it to each entry's offset.
	 */
	@Override
	public void reset() 
	{                
            m_dAnimatedSimTime = 0.0;
            m_dCurrentSimTime = 0.0;
            m_pELFPanel.resetParams();
            m_jTimer.stop();
            // Reading the header again rewinds the meta reader to the first time entry
            m_bEndTimeFound = false;
            findEndTime();
            m_jTimeSlider.setValue(0);
            m_jTimeLabel.setText("0.00");
            // Messages drawn on the links are shown for the time of the view
            m_pELFPanel.render(0, 0.0);
            
            // Clears the selection in every variable viewer.
            for(int n = 0; n < m_pELFPanel.Parameters.size(); n++)
            {
                m_pELFPanel.Parameters.get(n).clearSelection();
            }
            
            m_pELFPanel.repaint();
	}

	/**
	 * Runs the timer with the stop flag already set. Playback animates up to the current target,
	 * parses the next entry and stops, giving one entry per step.
	 */
	@Override
	public void step() 
	{
            m_bStop = true;    
            m_nLastNanoTime = System.nanoTime(); 
            
            m_jTimer.start();
	}

	/**
	 * Stops the timer at once and keeps both times, unlike stop, which waits for the next parse.
	 */
	@Override
	public void pause() 
	{
            m_jTimer.stop();
	}

	/**
	 * Starts the timer without touching the stop flag or the clock base.
	 */
	@Override
	public void end() 
	{
            m_jTimer.start();
	}

	
	/**
	 * Advances one frame. bPaint is true when the timer calls and false during seeks, where it
	 * skips the repaint and forces delayed events to flush.
	 */
	public void drawFrame(boolean bPaint)
	{
            long nThisTime = System.nanoTime();

            long nDeltaTime = nThisTime - m_nLastNanoTime;
            m_nLastNanoTime = nThisTime;
            // Converts nanoseconds to seconds; for example, a 33 ms tick gives 0.033.
            float fElapsedTime = (float) nDeltaTime / 1000000000;	 

            // Scales by a quarter of the frame speed: at speed 20, a 0.033 s tick adds 0.165
            // simulation units.
            fElapsedTime = (float)(fElapsedTime * (m_dFrameSpeed * 0.25));
            
            boolean bFinalFrame = !bPaint;

            m_dAnimatedSimTime += fElapsedTime;
            
            // Once the shown time passes the target, or in turbo, the shown time is held at the
            // target and the next entry is parsed. The time that entry returns becomes the new
            // target, so each entry's events take effect when the shown time reaches that entry's
            // time.
            if(m_bTurbo || m_dAnimatedSimTime > m_dCurrentSimTime)
            {
                
                bFinalFrame = true;
                m_dAnimatedSimTime = m_dCurrentSimTime;
                
                // Selections from the previous entry are cleared before the new events arrive.
                for(VarableViewer pVarableViewer : m_pELFPanel.Parameters)
                {
                    pVarableViewer.clearSelection();
                }
                
                // Kept so the times can be restored when parsing fails or the data ends.
                double fSimTimeTemp = m_dCurrentSimTime;
                m_dCurrentSimTime = parseTime(m_dCurrentSimTime, bPaint);
                
                // A negative result means no further entry or a read error. Both times go back to
                // the last target, and the timer halts at the end of this frame.
                if(m_dCurrentSimTime < 0)
                {
                    m_bStop = true;
                    m_bEndOfData = true;
                    m_dCurrentSimTime = fSimTimeTemp;
                    m_dAnimatedSimTime = fSimTimeTemp;
                }
            }                        

            // Delayed P-event values and states are applied only after parseTime has finished the
            // entry.
            if(bFinalFrame)
            {
                for(DelayedParamEvent pDelayedParamEvent : m_pDelayedParamEvents)
                {
                    pDelayedParamEvent.flush();
                }
                for(DelayedStateEvent pDelayedStateEvent : m_pDelayedStateEvents)
                {
                    pDelayedStateEvent.flush();
                }
            }

            if(bPaint)
                m_pELFPanel.repaint();	  

            // Formats the shown time with two truncated decimals: 12.5 gives whole 12 and fraction
            // digits "50", so "12.50", while 12.05 pads "5" to "05", giving "12.05".
            double dWhole = Math.floor(m_dAnimatedSimTime);
            double dFract = m_dAnimatedSimTime - dWhole;
            
            String szFract = "" + (int)(dFract * 100);
            
            if(szFract.length() > 2)
                szFract = szFract.substring(0, 2);

            while(szFract.length() < 2)
                szFract = "0" + szFract;

            String szTime = "" + (int)dWhole + "." + szFract;
            m_jTimeLabel.setText(szTime);

            // render receives the scaled step and the shown time, not the target.
            m_pELFPanel.render(fElapsedTime, m_dAnimatedSimTime);	        	        

            // A requested stop takes effect only on a final frame, that is, one that parsed an
            // entry or any seek frame; the flag is then cleared for the next play.
            if(bFinalFrame && m_bStop == true)
            {
                m_jTimer.stop();
                m_bStop = false;
                m_pProject.m_pPropertySupport.firePropertyChange(null, null, null);
            }            
	}
        
        /**
         * Values up to 100 set the frame speed; for example, 40 gives 10 simulation units per
         * second. Values above 100 turn on turbo and keep the previous speed.
         */
        public void setSpeed(int nSpeed) 
        {	    
            if(nSpeed > 100)
            {
                m_bTurbo = true;
            }
            else
            {
                m_dFrameSpeed = nSpeed;
                m_bTurbo = false;
            }	
        }        
	
	/**
	 * Parameters marked Read or Written by the last entry. parseTime resets their state at the
	 * start of the next entry, so a mark lasts one entry; the list is also handed to each
	 * DelayedParamEvent.
	 */
	ArrayList<HParameter> m_alTouchedParameters = new ArrayList<HParameter>();
        
        /**
         * Applies the meta entry at the reader's position and returns the time of the entry after
         * it. It returns -1 when the meta file is exhausted, when no later entry exists, or when a
         * meta read, number parse or trace seek fails. fTime goes to the time label, and
         * bUpdateGraphics is passed to delayed parameter events.
         */
        public double parseTime(double fTime, boolean bUpdateGraphics)
	{	                
            // The previous entry's lists were flushed in that frame, so they start empty here.
            m_pDelayedParamEvents.clear();
            m_pDelayedStateEvents.clear();


            // Resets the Read and Written marks of the previous entry and notifies listeners.
            for(HParameter pParameter : m_alTouchedParameters)
            {
                pParameter.resetSimParamState();
                pParameter.updateSimParamListeners();

            }
            m_alTouchedParameters.clear();

            try
            {
                    // With the pointer at the end of the file, every entry has been applied.
                    if(m_pMetaReader.getFilePointer() == m_pMetaReader.length())
                    {            
                            stop();
                            return -1;
                    }            
            }
            catch(IOException ex)
            {
                    AConsole.app_error("Error navigating meta data.");
                    stop();
                    return -1;
            }

            double dEndTime = -1;
            double dStartTime = -1; 
            long nStartIndex;   

            try
            {

            //Read Time Entry            	

                    String szTimeEntry = m_pMetaReader.readLine();              	              	

                    // A time entry has the form "<time>:<offset>"; for example, "12.5: 3400" gives
                    // start time 12.5 and trace offset 3400.
                    int nTimeIndex = szTimeEntry.indexOf(":");                   

                    String szTime = szTimeEntry.substring(0, nTimeIndex).trim();
                    try
                    {
                            dStartTime = Double.parseDouble(szTime);
                    }           
                    catch(NumberFormatException ex)
                    {
                            AConsole.app_error("Error paring time from meta data: " + szTime);
                            stop();
                            return -1;
                    }                               


                    String szIndex = szTimeEntry.substring(nTimeIndex + 1).trim();
                    try
                    {
                            nStartIndex = Long.parseLong(szIndex);
                    }
                    catch(NumberFormatException ex)
                    {
                            AConsole.app_error("Error paring file position from meta data: " + szIndex);
                            stop();
                            return -1;
                    }        	



    //Peek at the next entry for the end time

                    long lMark = m_pMetaReader.getFilePointer();
                    
                    // The next entry is read only for its time, and the pointer is put back so the
                    // next call reads it as its own entry. With no next entry, -1 is returned
                    // before this entry's trace lines are read.
                    String szEndTimeEntry = m_pMetaReader.readLine();
                    if(szEndTimeEntry == null)
                        return -1;
   
                    m_pMetaReader.seek(lMark);
                    
                    
                    nTimeIndex = szEndTimeEntry.indexOf(":");

                    szTime = szEndTimeEntry.substring(0, nTimeIndex).trim();
                    try
                    {
                            dEndTime = Double.parseDouble(szTime);
                    }           
                    catch(NumberFormatException ex)
                    {
                            AConsole.app_error("Error paring end time from meta data: " + szTime);
                            stop();
                            return -1;
                    }

            }
            catch(IOException ex)
            {
                    AConsole.app_error("Reading from meta file.");
                    stop();
                    return -1;
            }

            // The current time as a percentage of the end time
            int np = (int)(100 * m_dCurrentSimTime / m_dEndTime);	        
            // Uses the header end time, not the entry's. drawFrame overwrites the fTime text on
            // the label with its formatted time afterward.
            m_jTimeSlider.setValue(np);
            m_jTimeLabel.setText("" + fTime);

            boolean bProcessing = true;       

            try
            {            	
                    // The trace is positioned at this entry's offset, so each entry's lines are
                    // found by offset rather than by reading on from the last position.
                    m_pTraceReader.seek(nStartIndex);
            }
            catch(IOException ex)
            {
                    AConsole.app_error("Reading from trace file.");
                    stop();
                    return -1;
            }

            // Reads trace lines until a line without a space, the end of the file, a malformed line,
            // or any exception; a bare number line gives the returned end time.
            do      //While File Data
            {        	           

                String szTraceLine;
                try
                {
                    // readLine returns null at end of file, which ends the entry.
                    szTraceLine = m_pTraceReader.readLine();                      
                }
                catch(IOException ex)
                {    
                    return dEndTime;
                }                    
                if(szTraceLine == null)
                    return dEndTime;

                try
                {

            //Parse Event Type
                    String szEventType = szTraceLine.substring(0,1);

            //Event line: <Type> <EntityName> <Field> <TraceData>
                    int nIndex1 = szTraceLine.indexOf(" ");
                    // A line with no space, such as a bare timestamp, ends the entry and returns
                    // the time peeked from the meta file.
                    if(nIndex1 == -1)
                    {
                            bProcessing = false;
                            return dEndTime;
                    }

                    // Splits into at most 4 tokens: type, entity, a third field that none of the
                    // branches below reads, and the rest. For example, "R cpu f acc 1" gives
                    // entity cpu and data "acc 1".
                    String[] pTraceTokens = szTraceLine.split("\\s+", 4);

                    if(pTraceTokens.length != 4)
                    {                        	
                            bProcessing = false;
                            AConsole.app_warning("Could not parse trace line: " + szTraceLine);
                            return dEndTime;    
                    }

                    String szEntity = pTraceTokens[1];
                            String szTraceData = pTraceTokens[3];

                    // U data holds "<array> <index> <value>"; for example, "regs 3 42" sets
                    // element 3 of array regs to 42. A missing space, an unknown or non-array
                    // parameter, or an index that is not an integer throws into the catch below,
                    // which ends the entry.
                    if(szEventType.equals("U"))
                    {
                        //Array element update
                        String szParam = szTraceData.substring(0, szTraceData.indexOf(" ")).trim();
                        String szValue = szTraceData.substring(szTraceData.indexOf(" ")).trim();
                        
                        String szIndex = szValue.substring(0, szValue.indexOf(" ")).trim();
                        szValue = szValue.substring(szValue.indexOf(" ")).trim();
                        
                        
                        int nParamIndex = Integer.parseInt(szIndex);
                        
                        
                        HEntity pEntity = m_pProject.findEntity(szEntity);
                        if(pEntity != null)
                        {
                            HParameter pParameter = pEntity.getParameter(szParam);
                            
                            HArrayParameter pArrayParameter = (HArrayParameter)pParameter;
                            
                            HParameterList hParamList = pArrayParameter.getElements();
                            // An index at or past the list size is reported and skipped.
                            if(nParamIndex < hParamList.size())
                            {
                                if(!hParamList.get(nParamIndex).setValueFromParsableText(szValue))
                                    AConsole.app_warning("Event type U value could not be parsed:" + szValue);   
                            }  
                            else
                            {
                                AConsole.app_warning("Event type U in trace file had out of range array access.");                                
                            }
                                
                            
                        }
                        else
                        {
                            AConsole.app_warning("Event type U in trace file could not find matching entity:" + szEntity);                        
                        }       
                        
                    }
                    else if(szEventType.equals("R"))
                    {
                            //Event Read Parameter Entry

                        String szParam = szTraceData.substring(0, szTraceData.indexOf(" ")).trim();


                        // R data starts with the parameter name and needs a space after it;
                        // otherwise substring throws into the catch below and the entry ends.
                        HEntity pEntity = m_pProject.findEntity(szEntity);
                        if(pEntity != null)
                        {
                            HParameter pParameter = pEntity.getParameter(szParam);

                            if(pParameter != null)
                            {
                                    // The Read mark lasts until the next entry resets the touched
                                    // list.
                                    pParameter.setSimParamState(HParameter.ESimParamState.Read);		                		                		

                                    m_alTouchedParameters.add(pParameter);
                                    pParameter.updateSimParamListeners();
                            }
                            else
                            {
                                    AConsole.app_warning("Event type R in trace file could not find parameter " + szParam + " on entity "  + szEntity + "");        	                            	
                            }

                        }
                        else
                        {
                            AConsole.app_warning("Event type R in trace file could not find matching entity:" + szEntity);                                
                        }                                        

                    }
                    else if(szEventType.equals("P") || szEventType.equals("I"))
                    {
                        String szToken = szTraceData;
                        String[] pTokens = szTraceData.split(Pattern.quote(" ")); 

                        if(pTokens.length != 0)
                            szToken = pTokens[0];
                    
                        HEntity pEntity = m_pProject.findEntity(szEntity);                                                
                        
                        if(pEntity != null)
                        {
                            if(pEntity.hasStates())
                            {
                                if(szEventType.equals("P"))
                                    m_pDelayedStateEvents.add(new DelayedStateEvent(pEntity, szToken));
                                else
                                    pEntity.setState(szToken);                                    

                                // Removes the state token so the rest lines up with the
                                // parameters.
                                szTraceData = szTraceData.replaceFirst(Pattern.quote(szToken), "").trim();
                            }                            
                        }
                                                
                        // The entity name GLOBALS selects the project's global parameters instead
                        // of an entity.
                        boolean bGlobals = szEntity.equals("GLOBALS");
                        if(pEntity != null || bGlobals == true)
                        {
                            ArrayList<HParameter> pParameters;
                            
                            if(bGlobals == true)
                                pParameters = m_pProject.getGlobalParameters().getParameters();
                            else
                                pParameters = pEntity.getParameters().getParameters();
                            
                            // In list order, each non-array, non-final parameter passes the
                            // remaining data to setValueFromStringPart and continues with the
                            // string it returns.
                            for(HParameter pParameter : pParameters)
                            {
                                if(HArrayParameter.class.isAssignableFrom(pParameter.getClass()))
                                    continue;
                                
                                if(pParameter.isFinal())
                                    continue;

                                // The value is set only to read back its parsable text and is then
                                // restored, so for P events the old value stays until the flush.
                                String szOldValue = pParameter.getValueAsParsableText();

                                szTraceData = pParameter.setValueFromStringPart(szTraceData);

                                String szNewValue = pParameter.getValueAsParsableText();              

                                pParameter.setValueFromParsableText(szOldValue);

                                if(szEventType.equals("P"))       
                                    m_pDelayedParamEvents.add(new DelayedParamEvent(pParameter, szNewValue, bUpdateGraphics, m_alTouchedParameters));   
                                else
                                {
                                    pParameter.setValueFromParsableText(szNewValue);  

                                    pParameter.setSimParamState(HParameter.ESimParamState.Written);		                

                                    m_alTouchedParameters.add(pParameter);
                                    pParameter.updateSimParamListeners();
                                }        	                        
                            }
                        }  

                        // Any leftover data is reported as unexpected; for an unknown entity that
                        // is not GLOBALS, this is all of it.
                        if(szTraceData.length() > 0)
                                HaseConsole.app_warning("Trace contained unexpected data: " + szTraceData + " from " + szTraceLine);        	                            
                    }
                    else if(szEventType.equals("S"))
                    {
                        // S data is "<port> <word> <message>". With a second space, the message
                        // after it goes on the port's link; for example, "out 1 hello" shows
                        // "hello". With only one space, the word after the port names a cached
                        // icon, as in "out packet".
                        int nFirstSpace = szTraceData.indexOf(" ");
                        int nSecondSpace = szTraceData.indexOf(" ", nFirstSpace + 1);

                        if(nSecondSpace > 0)
                        {
                                String szPortName = szTraceData.substring(0, nFirstSpace).trim();
                                String szData = szTraceData.substring(nSecondSpace).trim();                            

                                HEntity pEntity = m_pELFPanel.m_pProject.findEntity(szEntity);
                                if(pEntity == null)
                                    AConsole.app_error("Can't find entity '" + szEntity + "' reference in simulation output.");    
                                else
                                {
                                    HPort pPort = pEntity.getPort(szPortName);

                                    if(pPort == null)
                                    {
                                            AConsole.app_error("Can't find port '" + szPortName + "' on entity '" + szEntity + "' reference in simulation output.");    
                                    }                                                      
                                    else
                                    {
                                        HLink pLink = pPort.getLink();

                                        if(pLink != null)
                                        {
                                            // m_dCurrentSimTime still holds this entry's time
                                            // here, since drawFrame assigns the return value only
                                            // afterward, so the data spans from this entry to the
                                            // next.
                                            pLink.setTransiantData(szData, m_dCurrentSimTime, dEndTime);
                                        }   
                                    }
                                }                                        
                        }
                        else
                        {
                                // With no space at all nFirstSpace is -1 and substring throws, ending
                                // processing of this entry.
                                String szPortName = szTraceData.substring(0, nFirstSpace).trim();                            
                                String szIcon = szTraceData.substring(nFirstSpace).trim();

                                // Looks up the icon in the cache by the word after the port name.
                                ImageIcon pIcon = m_pCache.getTransientIcon(szIcon);

                                HEntity pEntity = m_pELFPanel.m_pProject.findEntity(szEntity);
                                if(pEntity == null)
                                    AConsole.app_error("Can't find entity '" + szEntity + "' reference in simulation output.");    
                                else
                                {
                                    HPort pPort = pEntity.getPort(szPortName);

                                    if(pPort == null)
                                    {
                                            AConsole.app_error("Can't find port '" + szPortName + "' on entity '" + szEntity + "' reference in simulation output.");    
                                    }                                                      
                                    else
                                    {
                                        HLink pLink = pPort.getLink();

                                        if(pLink != null)
                                        {
                                                pLink.setTransiantData(pIcon, m_dCurrentSimTime, dEndTime);
                                        }   
                                    }
                                }
                        }
                    }
                    else
                    {
                            //Probably a float timestamp
                            bProcessing = false;

                            // Any other type ends the entry. A line that parses as a number
                            // replaces the returned time; anything else is reported.
                            try
                            {
                                    dEndTime = Double.parseDouble(szTraceLine);                                            
                            }       
                            catch(NumberFormatException ex)
                            {
                                    HaseConsole.app_warning("Unknown data in trace file:" + szTraceLine);
                            }                             

                    }
                }
                catch(Exception ex)
                {                	
                    // Any failure while handling a line ends the entry the same way.
                    bProcessing = false;

                    try
                    {
                            dEndTime = Double.parseDouble(szTraceLine);                                            
                    }       
                    catch(NumberFormatException exN)
                    {       
                            HaseConsole.app_warning("Unknown data in trace file:" + szTraceLine);
                    }                                                       

                }

            } while(bProcessing);

            return dEndTime;
	}

    /**
     * Play and step are offered while the timer is stopped, and stop and pause while it runs.
     */
    @Override
    public boolean canPlay() 
    {
        return !m_jTimer.isRunning();
    }

    @Override
    public boolean canStop() 
    {
        return m_jTimer.isRunning();
    }

    /**
     * Reset and end are offered in any state.
     */
    @Override
    public boolean canReset() 
    {
        return true;
    }

    @Override
    public boolean canStep() 
    {
        return !m_jTimer.isRunning();
    }

    @Override
    public boolean canPause() 
    {
        return m_jTimer.isRunning();
    }

    @Override
    public boolean canEnd() 
    {
        return true;
    }	
}
