/*
 * Wires the sixteen view fields of CourseInfoView.CourseInfoViewHolder to the children of an
 * inflated layout, and clears them again. bind casts the target to the holder and looks up each id
 * inside source through the ButterKnife Finder. findRequiredView fails when an id is absent, and
 * the quoted text names the field in that error. unbind sets the same fields back to null so the
 * holder stops referencing the views.
 */
package com.obsalia.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.infra.widgets.buttons.IconButton;
import com.video2brain.R;

public class CourseInfoView$CourseInfoViewHolder$$ViewBinder<T extends CourseInfoView.CourseInfoViewHolder> implements ButterKnife.ViewBinder {
  /**
   * Every lookup is required, so the layout passed as source must contain all sixteen ids or
   * binding stops with an error at the first one missing.
   */
  @Override public final void bind(ButterKnife.Finder finder, Object target, Object source) {
    // The cast assumes target is a CourseInfoViewHolder; the generic bound T is not used for it.
    CourseInfoView.CourseInfoViewHolder holder = (CourseInfoView.CourseInfoViewHolder) target;
    holder.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    holder.facts = (TextView) finder.findRequiredView(source, R.id.facts, "field 'facts'");
    holder.description = (TextView) finder.findRequiredView(source, R.id.description, "field 'description'");
    holder.softwareRow = (TableRow) finder.findRequiredView(source, R.id.software_row, "field 'softwareRow'");
    holder.software = (TextView) finder.findRequiredView(source, R.id.software, "field 'software'");
    holder.subjectRow = (TableRow) finder.findRequiredView(source, R.id.subject_row, "field 'subjectRow'");
    holder.subject = (TextView) finder.findRequiredView(source, R.id.subject, "field 'subject'");
    holder.factsContainer = (ViewGroup) finder.findRequiredView(source, R.id.facts_container, "field 'container'");
    holder.authorsTitle = (TextView) finder.findRequiredView(source, R.id.authors_title, "field 'authorsTitle'");
    holder.authors = (ViewGroup) finder.findRequiredView(source, R.id.authors, "field 'authors'");
    holder.infoContainer = (ViewGroup) finder.findRequiredView(source, R.id.info_container, "field 'infoContainer'");
    holder.icon = (ImageView) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    holder.audioOnly = (IconButton) finder.findRequiredView(source, R.id.audio_only, "field 'audioOnly'");
    holder.download = (IconButton) finder.findRequiredView(source, R.id.download, "field 'download'");
    holder.playlist = (IconButton) finder.findRequiredView(source, R.id.playlist, "field 'playlist'");
    holder.bookmark = (IconButton) finder.findRequiredView(source, R.id.bookmark, "field 'bookmark'");
  }

  /**
   * Mirrors bind field for field. A field added to bind must also be cleared here, or the holder
   * keeps that view after unbinding.
   */
  @Override public final void unbind(Object target) {
    CourseInfoView.CourseInfoViewHolder holder = (CourseInfoView.CourseInfoViewHolder) target;
    holder.title = null;
    holder.facts = null;
    holder.description = null;
    holder.softwareRow = null;
    holder.software = null;
    holder.subjectRow = null;
    holder.subject = null;
    holder.factsContainer = null;
    holder.authorsTitle = null;
    holder.authors = null;
    holder.infoContainer = null;
    holder.icon = null;
    holder.audioOnly = null;
    holder.download = null;
    holder.playlist = null;
    holder.bookmark = null;
  }
}
