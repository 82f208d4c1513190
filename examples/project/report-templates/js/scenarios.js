/*
 * Renders the scenarios that execution_results.js holds (var twistExecutionDetails) into the page:
 * the summary into #summary, when the page has one, and every scenario into #scenarios.
 */
var Scenarios = (function ($) {
    function esc(text) {
        return $('<div/>').text(text == null ? '' : String(text)).html();
    }

    function sentence(element) {
        if (!element.sentence || !element.sentence.fragments) return esc(element.text);
        return $.map(element.sentence.fragments, function (f) {
            return f.type == 'parameter' ? '<span class="param">' + esc(f.value) + '</span>' : esc(f.text);
        }).join('');
    }

    function step(s) {
        var html = '<li class="step ' + s.status + '">' + sentence(s);
        if (s.comment) html += '<div class="user_comment">' + esc(s.comment) + '</div>';
        if (s.steps && s.steps.length) html += '<ul>' + $.map(s.steps, step).join('') + '</ul>';
        return html + '</li>';
    }

    function table(t) {
        var html = '<table class="scenario_table"><tr>' + $.map(t.columns, function (c) { return '<th>' + esc(c) + '</th>'; }).join('') + '</tr>';
        $.each(t.rows, function (i, row) {
            html += '<tr>' + $.map(row.cells, function (c) {
                return c.isPassed ? '<td>' + esc(c.text) + '</td>'
                    : '<td class="cell_failed">' + esc(c.text) + '<div class="cell_error">' + esc(c.errorMessage) + '</div></td>';
            }).join('') + '</tr>';
        });
        return html + '</table>';
    }

    function element(e) {
        if (e.type == 'workflow') return '<div class="workflow"><h4>' + esc(e.title) + '</h4><ul>' + $.map(e.steps, step).join('') + '</ul></div>';
        if (e.type == 'table') return table(e);
        if (e.type == 'comment') return '<div class="comment">' + esc(e.text) + '</div>';
        return '';
    }

    function errorDetails(details) {
        if (!details) return '';
        var html = '<div class="error_details">';
        $.each(details.screenshots || [], function (i, s) {
            html += '<a href="' + esc(s.imagePath) + '" rel="lightbox"><img src="' + esc(s.thumbnailPath) + '"></a>';
        });
        $.each(details.stackTraces || [], function (i, trace) { html += '<pre>' + esc(trace) + '</pre>'; });
        return html + '</div>';
    }

    function scenarioBody(s) {
        var html = '';
        if (s.tags && s.tags.length) html += '<div class="tags">Tags: ' + $.map(s.tags, function (t) { return esc(t.name); }).join(', ') + '</div>';
        if (s.contexts && s.contexts.length) html += '<div class="contexts">Context: <ul>' + $.map(s.contexts, function (c) { return '<li>' + sentence(c) + '</li>'; }).join('') + '</ul></div>';
        html += $.map(s.elements || [], element).join('');
        return html + errorDetails(s.errorDetails);
    }

    function scenario(s) {
        var html = '<div class="scenario ' + s.executionStatus + '"><h3>' + esc(s.name) + ' <span class="status">' + esc(s.executionStatus) + '</span></h3>';
        if (s.type == 'table_driven_scenario') {
            var columns = s.table.columns;
            $.each(s.runs, function (i, run) {
                var values = $.map(columns, function (c, j) { return esc(c) + ' = ' + esc(s.table.rows[i][j]); }).join(', ');
                html += '<div class="row_run ' + run.executionStatus + '"><h4>Row ' + (i + 1) + ': ' + values + '</h4>' + scenarioBody(run) + '</div>';
            });
        } else {
            html += scenarioBody(s);
        }
        return html + '</div>';
    }

    function summary(d) {
        return '<table class="summary"><tr><th>Scenarios</th><th>Passed</th><th>Failed</th><th>Errors</th><th>Success rate</th><th>Tags</th><th>Run at</th></tr>'
            + '<tr><td>' + d.scenarios.length + '</td><td>' + d.passCount + '</td><td>' + d.failureCount + '</td><td>' + d.errorCount
            + '</td><td>' + d.successRate + '%</td><td>' + esc(d.tags) + '</td><td>' + esc(d.dateTime) + '</td></tr></table>';
    }

    function render(details) {
        $('#summary').html(summary(details));
        $('#scenarios').html($.map(details.scenarios, scenario).join(''));
    }

    $(function () {
        if (typeof twistExecutionDetails != 'undefined') render(twistExecutionDetails);
    });
    return { render: render };
})(jQuery);
