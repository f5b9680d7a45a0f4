package unnamed;

import java.util.Vector;

public final class ChannelList extends Reply {
   private Vector items;
   private Vector children;
   private String title;
   private String text;
   private String hint;
   private boolean selectable;
   private int index;
   private String key;

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final String getHint() {
      return this.hint;
   }

   public final void setHint(String hint) {
      this.hint = hint;
   }

   public final void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public final Vector getItems() {
      return this.items;
   }

   public final Vector getChildren() {
      return this.children;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final String getKey() {
      return this.key;
   }

   public final void setKey(String key) {
      this.key = key;
   }

   public ChannelList() {
      this.items = new Vector();
      this.children = new Vector();
   }
}
