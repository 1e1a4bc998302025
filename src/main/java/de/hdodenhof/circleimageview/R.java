package de.hdodenhof.circleimageview;

public final class R {
  public static final class attr {
    /**
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     */
    public static final int civ_border_color = 0x7f010027;
    /**
     * <p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     */
    public static final int civ_border_overlay = 0x7f010028;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</p>

<p>May also contain the type prefix "<code>type:</code>" for string resources reference</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     */
    public static final int civ_border_width = 0x7f010026;
    /**
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     */
    public static final int civ_fill_color = 0x7f010029;
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_civ_border_color de.hdodenhof.circleimageview:civ_border_color}</code></td><td><p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p></td></tr>
           <tr><td><code>{@link #CircleImageView_civ_border_overlay de.hdodenhof.circleimageview:civ_border_overlay}</code></td><td><p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p></td></tr>
           <tr><td><code>{@link #CircleImageView_civ_border_width de.hdodenhof.circleimageview:civ_border_width}</code></td><td><p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</p>

<p>May also contain the type prefix "<code>type:</code>" for string resources reference</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p></td></tr>
           <tr><td><code>{@link #CircleImageView_civ_fill_color de.hdodenhof.circleimageview:civ_fill_color}</code></td><td><p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p></td></tr>
           </table>
           @see #CircleImageView_civ_border_color
           @see #CircleImageView_civ_border_overlay
           @see #CircleImageView_civ_border_width
           @see #CircleImageView_civ_fill_color
         */
    public static final int[] CircleImageView = {
      0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
    };
    /**
     * <p>This symbol is the offset where the {@link #CircleImageView_civ_border_color}
     * attribute's value can be found in the {@link #CircleImageView} array.
     *
     *
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     *
     * @attr name de.hdodenhof.circleimageview:civ_border_color
     */
    public static final int CircleImageView_civ_border_color = 1;
    /**
     * <p>This symbol is the offset where the {@link #CircleImageView_civ_border_overlay}
     * attribute's value can be found in the {@link #CircleImageView} array.
     *
     *
     * <p>May be a boolean value, such as "<code>true</code>" or
"<code>false</code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     *
     * @attr name de.hdodenhof.circleimageview:civ_border_overlay
     */
    public static final int CircleImageView_civ_border_overlay = 2;
    /**
     * <p>This symbol is the offset where the {@link #CircleImageView_civ_border_width}
     * attribute's value can be found in the {@link #CircleImageView} array.
     *
     *
     * <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).</p>

<p>May also contain the type prefix "<code>type:</code>" for string resources reference</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     *
     * @attr name de.hdodenhof.circleimageview:civ_border_width
     */
    public static final int CircleImageView_civ_border_width = 0;
    /**
     * <p>This symbol is the offset where the {@link #CircleImageView_civ_fill_color}
     * attribute's value can be found in the {@link #CircleImageView} array.
     *
     *
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".</p>
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.</p>
     *
     * @attr name de.hdodenhof.circleimageview:civ_fill_color
     */
    public static final int CircleImageView_civ_fill_color = 3;
  };
}
