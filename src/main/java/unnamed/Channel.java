/*
 * Keeps one channel's programme guide as an ordered list with a cursor on the current programme,
 * and records which guide dates are loaded or loading. addProgrammes puts each fetched batch in
 * front of the list, links programmes to matching reminders from a list shared by all channels,
 * and shifts the cursor so it stays on the same programme. Stepping back near the start of the
 * list asks the shared controller for an earlier day, so setController must run before
 * movePrevious reaches that request.
 */
package unnamed;

import java.util.Vector;

/**
 * Classe che rappresenta un canale e la sua guida ai programmi
 */
public final class Channel {
  
  /**
   * Guide loader
   */
  private static ChannelController controller;
  
  /**
   * Reminders set
   */
  private static Vector reminders;
  
  /**
   * Identificativo del canale
   */
  public String id = "";
  
  public String storedLogoModTime = null;
  
  public String logoModTime = null;
  
  /**
   * Numero che identifica il canale
   */
  public int channelNumber = 0;
  
  /**
   * Nome del canale
   */
  public String name = "";
  
  /**
   * Identificativo di sequenza del canale
   */
  public String sequenceId = "";
  
  /**
   * Flag che indica se il canale e' compreso in un abbonamento posseduto
   */
  public boolean subscribed = true;
  /**
   * Set by the first addProgrammes call, whatever its date, and read by isLoaded for a null key.
   */
  public boolean todayLoaded;
  
  /**
   * Each batch from addProgrammes goes in front of the programmes already held.
   */
  private Vector programmes = new Vector();
  
  public Vector options = new Vector();
  
  /**
   * Holds plain date keys for loaded days and "loading"-prefixed keys for requests in progress,
   * compared by equals.
   */
  private Vector loadingKeys = new Vector();
  
  /**
   * Index into programmes of the current entry; -1 until a seek places it.
   */
  private int currentIndex = -1;
  
  public boolean logosReady;
  
  /**
   * Shared by every channel; movePrevious calls it to request earlier guide days.
   */
  public static void setController(ChannelController controller) {
    
    Channel.controller = controller;
    
  }
  
  /**
   * Shared by every channel; a reminder matched in addProgrammes is removed, so it attaches to one
   * programme at most.
   */
  public static void setReminders(Vector reminders) {

    Channel.reminders = reminders;
    
  }

  public final void addProgrammes(Vector entries, String date) {
    
    if (date != null) {
      loadingKeys.addElement(date); 
    }
    
    loadingKeys.removeElement("loading"+date);
    
    if (!todayLoaded) {
      
      // The first batch, of any date, counts as today's guide.
      todayLoaded = true;

      loadingKeys.removeElement("loadingTODAY");
      
    }

    ProgramEntry programme = null;
    ChannelResolver resolver = ChannelResolver.getInstance();
        
    int size = 0;
    
    if (entries != null) {

      size = entries.size();
      
      programmes.ensureCapacity(size);
      
      // Walking backwards and inserting at index 0 keeps the batch in its own order, ahead of the
      // existing entries.
      for (int i = size - 1; i >= 0; i--) {
      
        programme = (ProgramEntry) entries.elementAt(i);
        programme.channel = this;
        programme.hasResumePoint = resolver.hasResumePoint(programme);
        
        if (reminders != null) {
  
          long now = TimeUtil.nowWithOffset(true);
  
          // only programmes that are not already over are matched with reminders
          if (!(!programme.allDay && now > programme.endTime)) {
  
            for (int j = 0; j < reminders.size(); j++) {
  
              ScheduleEntry event = (ScheduleEntry) reminders.elementAt(j);
  
              // Programme times are in seconds and reminder times in milliseconds, with 120
              // seconds of slack at each end: a programme from 1000 to 4600 s matches a reminder
              // from 880000 to 4720000 ms.
              if (event.title.equals(programme.title) &&
                  event.channel.equals(programme.channel.name) &&
                  (event.start >= (programme.startTime - 120) * 1000) &&
                  (event.end <= (programme.endTime + 120) * 1000)) {
  
                programme.reminder = event;
                break;
  
              }
  
            }
  
            if (programme.reminder != null) {
              reminders.removeElement(programme.reminder);
            }
  
          }
  
        }
        
        programmes.insertElementAt(programme, 0);
      
      }

    }
    
    // With no cursor yet, it goes to the programme airing now; otherwise the prepended batch
    // pushed the current entry size places back.
    if (currentIndex == -1) {
      seekTo(TimeUtil.nowWithOffset(true));
    }
    else {
      currentIndex += size; // updating current index in the same position
    }
    
  }
  
  public final ProgramEntry getCurrent() {

    if (currentIndex > -1) {
      return (ProgramEntry) programmes.elementAt(currentIndex);
    }
    
    return null;

  }
  
  public final ProgramEntry getNext() {
    
    // Null at the end of the list or with fewer than two programmes.
    if ((currentIndex < (programmes.size() - 1)) && (programmes.size() > 1)) {
      return (ProgramEntry) programmes.elementAt(currentIndex + 1);
    }
    
    return null;
    
  }

  public final ProgramEntry getPrevious() {

    if ((currentIndex > 0) && (programmes.size() > 1)) {
      return (ProgramEntry) programmes.elementAt(currentIndex - 1);
    }
    
    return null;
    
  }

  public final ProgramEntry moveNext() {
    
    if ((currentIndex < (programmes.size() - 1)) && (programmes.size() > 1)) {
      currentIndex++;
      return getCurrent();
    }
    
    return null;

  }

  public final ProgramEntry movePrevious() {

    ProgramEntry programme = null;
    
    if ((currentIndex > 0) && (programmes.size() > 1)) {
      
      currentIndex--;
      
      programme = getCurrent();
      
      // Reaching index 0 or 1 on a timed programme triggers a request for an earlier day's guide.
      if ((currentIndex <= 1) && (!programme.allDay)) {
        
        long day = TimeUtil.nowWithOffset(true);
        
        int dayOffset = TimeUtil.dayDifference(programme.startTime, day);
        
        // dayOffset - 1 days are added to now: an offset of 0 asks for the day before now, -2 for
        // three days back; requests stop at -8 and below.
        if (dayOffset > -8) {
          
          day += (dayOffset - 1) * 86400;
          controller.requestEpg(this, TimeUtil.formatDate(day));
          
        }
        
      }
      
    }

    return programme;

  }
  
  /**
   * The end time is exclusive, so a programme ending exactly at currentTime is not picked.
   */
  public final void seekTo(long currentTime) {
    
    int size = programmes.size();

    ProgramEntry temp = null;

    for (int i = 0; i < size; i++) {

      temp = (ProgramEntry) programmes.elementAt(i);

      if ((temp.startTime <= currentTime) && (currentTime < temp.endTime)) {

        currentIndex = i;
        break;

      }

    }

    // If nothing covers the time, an existing cursor stays put; an unset one falls back to the
    // first entry.
    if ((currentIndex == -1) && (size > 0)) {
      currentIndex = 0;
    }
    
  }

  /**
   * Scans from the end, so the last covering programme wins; the cursor does not move.
   */
  public final ProgramEntry findAt(long currentTime) {

    ProgramEntry temp = null;
    int size = programmes.size();
    
    for (int i = size - 1; i >= 0; i--) {

      temp = (ProgramEntry) programmes.elementAt(i);

      if ((temp.startTime <= currentTime) && (currentTime < temp.endTime)) {      
        return temp;
      }

    }
    
    return null;

  }
  
  /**
   * On a tie the earlier option stays; null when there are no options.
   */
  public final SubscriptionOption getLargestOption() {
    
    SubscriptionOption temp = null, largest = null;
    
    for (int i = 0; i < options.size(); i++) {

      temp = (SubscriptionOption) options.elementAt(i);

      if ((largest == null) || (temp.channelIds.size() > largest.channelIds.size())) {
        largest = temp;
      }

    }
    
    return largest;

  }
  
  /**
   * A null key asks about today's guide.
   */
  public final boolean isLoaded(String key) {
    return ((key == null) && (todayLoaded)) || ((key != null) && loadingKeys.contains(key));
  }

  /**
   * The prefixed key is removed again by unmarkLoading or by addProgrammes for the same date.
   */
  public final void markLoading(String key) {
    loadingKeys.addElement((key != null) ? "loading"+key : "loadingTODAY");
  }

  public final void unmarkLoading(String key) {
    loadingKeys.removeElement((key != null) ? "loading"+key : "loadingTODAY");
  }

  public final boolean isLoading(String key) {
    return loadingKeys.contains((key != null) ? "loading"+key : "loadingTODAY");
  }

}
