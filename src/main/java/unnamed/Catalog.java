package unnamed;

import java.util.Vector;

public final class Catalog {
   public static Vector achievements = new Vector();
   public static Vector unlockedNames = new Vector();
   public static Vector conditions = new Vector();
   public static int currentIndex = -1;
   public static String currentId = null;
   public static String currentTitle = null;
   public static String currentBody = null;
   public static String currentHint = null;

   public static void refreshUnlocks() {
      for(int i = 0; i < conditions.size(); ++i) {
         SubscriptionOption condition;
         (condition = (SubscriptionOption)conditions.elementAt(i)).selected = unlockedNames.contains(condition.subOptionId);
      }

      for(int i = 0; i < achievements.size(); ++i) {
         Channel achievement;
         (achievement = (Channel)achievements.elementAt(i)).options.removeAllElements();

         for(int j = 0; j < conditions.size(); ++j) {
            SubscriptionOption condition;
            if((condition = (SubscriptionOption)conditions.elementAt(j)).channelIds.contains(achievement.channelName)) {
               achievement.options.addElement(condition);
            }
         }

         // visible as soon as one of its options is selected
         boolean anySelected = false;
         for(int j = 0; !anySelected && j < achievement.options.size(); ++j) {
            anySelected = ((SubscriptionOption)achievement.options.elementAt(j)).selected;
         }

         achievement.visible = anySelected;
      }

   }

   public static SubscriptionOption findCondition(String id) {
      for(int i = 0; i < conditions.size(); ++i) {
         SubscriptionOption condition;
         if((condition = (SubscriptionOption)conditions.elementAt(i)).subOptionId.equals(id)) {
            return condition;
         }
      }

      return null;
   }

   public static Channel findAchievement(String name) {
      for(int i = 0; i < achievements.size(); ++i) {
         Channel achievement;
         if((achievement = (Channel)achievements.elementAt(i)).channelName.equals(name)) {
            return achievement;
         }
      }

      return null;
   }
}
