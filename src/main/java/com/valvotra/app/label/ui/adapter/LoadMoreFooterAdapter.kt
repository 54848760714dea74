/*
 * Draws the footer row of a paginated list, showing one of four views for the trailing load state:
 * a view to load the next page, a loading indicator, a view to retry after a failure, and an
 * end-of-list view. onCreateViewHolder inflates the layout and wires the failure and complete
 * views to the base adapter's retry and load-more calls. onBindViewHolder then sets visibility on
 * all four views for whatever state it receives.
 */
package com.valvotra.app.label.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.LoadMoreBinding
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

class LoadMoreFooterAdapter :
    TrailingLoadStateAdapter<LoadMoreFooterAdapter.LoadMoreViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): LoadMoreViewHolder {
        val binding = LoadMoreBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Listeners are attached once per holder rather than on each bind because they do not
        // depend on the state; the base adapter decides what retry and load-more actually do.
        return LoadMoreViewHolder(binding).apply {
            binding.failView.setOnClickListener {
                // 错误点击重试，重新加载下一页
                invokeFailRetry()
            }
            binding.completeView.setOnClickListener {
                // 点击加载下一页
                invokeLoadMore()
            }
        }
    }

    // 显示加载状态
    override fun onBindViewHolder(
        holder: LoadMoreViewHolder,
        loadState: LoadState
    ) {
        // Every branch sets all four views explicitly, so at most one is visible and nothing from
        // an earlier state lingers; for example, Loading after Error hides failView and shows only
        // loadingView.
        when (loadState) {
            is LoadState.NotLoading -> {
                // NotLoading splits on whether the last page has been reached. True shows only the
                // end view, with no way to ask for more. False shows the complete view, which
                // loads the next page when tapped.
                if (loadState.endOfPaginationReached) {
                    holder.viewBinding.run {
                        completeView.isVisible = false
                        loadingView.isVisible = false
                        failView.isVisible = false
                        endView.isVisible = true
                    }
                } else {
                    holder.viewBinding.run {
                        completeView.isVisible = true
                        loadingView.isVisible = false
                        failView.isVisible = false
                        endView.isVisible = false
                    }
                }
            }

            is LoadState.Loading -> {
                holder.viewBinding.run {
                    completeView.isVisible = false
                    loadingView.isVisible = true
                    failView.isVisible = false
                    endView.isVisible = false
                }
            }

            is LoadState.Error -> {
                holder.viewBinding.run {
                    completeView.isVisible = false
                    loadingView.isVisible = false
                    failView.isVisible = true
                    endView.isVisible = false
                }
            }

            is LoadState.None -> {
                // None hides all four views, which leaves an empty footer.
                holder.viewBinding.run {
                    completeView.isVisible = false
                    loadingView.isVisible = false
                    failView.isVisible = false
                    endView.isVisible = false
                }
            }
        }
    }

    /**
     * Holds the footer binding so each bind can reach the four state views.
     */
    class LoadMoreViewHolder(val viewBinding: LoadMoreBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

}
